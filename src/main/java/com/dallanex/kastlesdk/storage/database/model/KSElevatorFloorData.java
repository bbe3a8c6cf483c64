/*
 * A mutable holder for one elevator floor row: the floor's id, its building's id, a floor code,
 * the label shown on its button, a floor number and an elevator type. Each getter returns what its
 * setter last stored, and nothing is checked or converted on the way.
 */
package com.dallanex.kastlesdk.storage.database.model;

/**
 * An elevator floor (table elevator_floor).
 */
public class KSElevatorFloorData {
    /**
     * The Integer fields are boxed, so null means no value was ever set. Unboxing a null one into
     * an int throws NullPointerException.
     */
    private Integer floorId;
    private Integer buildingId;
    private String floorCode;
    private String buttonLabel;
    private Integer floorNumber;
    private Integer elevatorType;
    /**
     * This is a primitive, so a new object starts as false and can never be null.
     */
    private boolean defaultFloor;

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public Integer getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(Integer floorNumber) {
        this.floorNumber = floorNumber;
    }

    public Integer getElevatorType() {
        return elevatorType;
    }

    public void setElevatorType(Integer elevatorType) {
        this.elevatorType = elevatorType;
    }

    public boolean isDefaultFloor() {
        return defaultFloor;
    }

    public void setDefaultFloor(boolean defaultFloor) {
        this.defaultFloor = defaultFloor;
    }
}
