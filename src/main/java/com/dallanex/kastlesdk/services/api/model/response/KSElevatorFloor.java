package com.dallanex.kastlesdk.services.api.model.response;

/**
 * Model class to hold data of type {@link KSElevatorFloor}
 **/
public class KSElevatorFloor {

    //region Private Variables

    private Integer floorId;
    /**
     * There is no equals override, so floors in lists match only by identity.
     */
    private String floorCode;
    private String buttonLabel;
    private Integer floorNumber;
    /**
     * This is a primitive, so an unset value reads as false rather than null.
     */
    private boolean defaultFloor;

    //endregion Private Variables

    //region Public Methods

    //region Getter

    public String getButtonLabel() {
        return buttonLabel;
    }

    public String getFloorCode() {
        return floorCode;
    }

    /**
     * Ids and numbers are Integer and stay null when unset. Unboxing them to int without a check
     * throws NullPointerException.
     */
    public Integer getFloorId() {
        return floorId;
    }

    public Integer getFloorNumber() {
        return floorNumber;
    }

    public boolean isDefaultFloor() {
        return defaultFloor;
    }

    //endregion Getter

    //region Setter

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public void setDefaultFloor(boolean defaultFloor) {
        this.defaultFloor = defaultFloor;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public void setFloorNumber(Integer floorNumber) {
        this.floorNumber = floorNumber;
    }

    //endregion Setter

    //endregion Public Methods

}
