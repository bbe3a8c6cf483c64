package com.dallanex.kastlesdk.services.api.model.response;

/**
 * Model class to hold data of type {@link KSZoneBuildingInfo}.
 **/
public class KSZoneBuildingInfo {

    //region Private Variables

    private Integer buildingId;
    /**
     * There is no equals override, so two objects with the same buildingId are distinct in
     * collections.
     */
    private String buildingAddress, buildingNumber;

    //endregion Private Variables

    //region Public Methods

    //region Getter

    public String getBuildingAddress() {
        return buildingAddress;
    }

    /**
     * Integer, so it may be null. Unboxing to int without a check throws NullPointerException.
     */
    public Integer getBuildingId() {
        return buildingId;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    //endregion Getter

    //region Setter
    public void setBuildingAddress(String buildingAddress) {
        this.buildingAddress = buildingAddress;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    //endregion Setter

    //endregion Public Methods

}
