package com.dallanex.kastlesdk.services.api.model.response;

/**
 * Model class to hold data of type {@link KSZoneFloorInfo}.
 **/
public class KSZoneFloorInfo {

    //region Private Variables

    private Integer buildingId;
    private String floorDescription;
    /**
     * floorId and floorNumber are separate values, and both are nullable Integers. Check each
     * before unboxing.
     */
    private Integer floorId, floorNumber;

    //endregion Private Variables

    //region Public Methods

    //region Getter

    public Integer getBuildingId() {
        // buildingId ties this floor to a building only by value. No reference to a
        // KSZoneBuildingInfo is kept.
        return buildingId;
    }

    public String getFloorDescription() {
        return floorDescription;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public Integer getFloorNumber() {
        return floorNumber;
    }

    //endregion Getter

    //region Setter

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public void setFloorDescription(String floorDescription) {
        this.floorDescription = floorDescription;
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
