package com.dallanex.kastlesdk.services.api.model.response;

/**
 * Model class to hold data of type {@link KSSetElevatorFloorPreferenceData}.
 **/
public class KSSetElevatorFloorPreferenceData {

    //region Private Variables

    private String successMessage;
    /**
     * KSElevatorBuilding.equals compares only buildingId, so this can be matched against entries
     * in a building list even if its floors differ.
     */
    private KSElevatorBuilding elevatorBuilding;

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public KSElevatorBuilding getElevatorBuilding() {
        return elevatorBuilding;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    //endregion Getters

    //region Setters

    public void setElevatorBuilding(KSElevatorBuilding elevatorBuilding) {
        this.elevatorBuilding = elevatorBuilding;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    //endregion Setters

    //endregion Public Methods

}
