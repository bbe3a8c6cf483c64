package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

/**
 * Model class to hold data of type {@link KSZoneData}.
 **/
public class KSZoneData {

    //region Private Variables

    private List<KSZoneBuildingInfo> buildingInfoList;
    /**
     * Entries in all three lists carry their own buildingId. This class does not link or check
     * them, so any join by id is up to the caller.
     */
    private List<KSZoneFloorInfo> buildingFloorInfoList;
    private List<KSZoneInfo> buildingZoneInfoList;

    //endregion Private Variables

    //region Public Methods

    //region Getter

    public List<KSZoneFloorInfo> getBuildingFloorInfoList() {
        // These getters return the stored lists themselves. Each is null until set.
        return buildingFloorInfoList;
    }

    public List<KSZoneBuildingInfo> getBuildingInfoList() {
        return buildingInfoList;
    }

    public List<KSZoneInfo> getBuildingZoneInfoList() {
        return buildingZoneInfoList;
    }

    //endregion Getter

    //region Setter

    public void setBuildingFloorInfoList(List<KSZoneFloorInfo> buildingFloorInfoList) {
        this.buildingFloorInfoList = buildingFloorInfoList;
    }

    public void setBuildingInfoList(List<KSZoneBuildingInfo> buildingInfoList) {
        this.buildingInfoList = buildingInfoList;
    }

    public void setBuildingZoneInfoList(List<KSZoneInfo> buildingZoneInfoList) {
        this.buildingZoneInfoList = buildingZoneInfoList;
    }

    //endregion Setter

    //endregion Public Methods

}
