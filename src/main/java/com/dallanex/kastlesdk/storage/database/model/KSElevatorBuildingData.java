/*
 * Storage row for a building that has elevator readers. It is written by
 * insertElevatorBuildingDetails and looked up by building ID, and setupModel passes these rows to
 * the helper that builds elevator buildings.
 */
package com.dallanex.kastlesdk.storage.database.model;

/**
 * A building with elevator readers (table elevator_building).
 */
public class KSElevatorBuildingData {
    private Integer buildingId;
    private String buildingNumber;
    /**
     * Primitive, so it stays false unless set.
     */
    private boolean defaultBuilding;

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public boolean isDefaultBuilding() {
        return defaultBuilding;
    }

    public void setDefaultBuilding(boolean defaultBuilding) {
        this.defaultBuilding = defaultBuilding;
    }
}
