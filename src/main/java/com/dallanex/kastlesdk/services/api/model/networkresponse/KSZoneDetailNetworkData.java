/*
 * Holds the three lists of a zone-detail response, which Gson fills from the keys named in each
 * @SerializedName annotation. The getter and setter names follow those JSON keys rather than the
 * field names, so getBuildingDetailsList reads mBuildingInfoList and getFloorDetailsList reads
 * mBuildingFloorList. A list whose key is missing from the JSON keeps its null initializer, so
 * callers must check for null before iterating.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSZoneDetailNetworkData {

    /**
     * Each zone entry carries its own nested floor list, separate from the flat floor list below.
     */
    @Expose
    @SerializedName("BuildingZonesList")
    private List<KSZoneInfoNetworkData> mBuildingZonesList             =   null;

    @Expose
    @SerializedName("BuildingDetailsList")
    private List<KSZoneBuildingInfoNetworkData> mBuildingInfoList      =   null;

    /**
     * Entries here link back to a building through their own BuildingId value.
     */
    @Expose
    @SerializedName("FloorDetailsList")
    private List<KSZoneFloorInfoNetworkData> mBuildingFloorList        =   null;

    public List<KSZoneBuildingInfoNetworkData> getBuildingDetailsList() {

        return mBuildingInfoList;
    }

    public List<KSZoneInfoNetworkData> getBuildingZonesList() {

        return mBuildingZonesList;
    }

    public List<KSZoneFloorInfoNetworkData> getFloorDetailsList() {

        return mBuildingFloorList;
    }

    public void setBuildingDetailsList(List<KSZoneBuildingInfoNetworkData> mBuildingInfoList) {

        this.mBuildingInfoList = mBuildingInfoList;
    }

    public void setBuildingZonesList(List<KSZoneInfoNetworkData> mBuildingZonesList) {

        this.mBuildingZonesList = mBuildingZonesList;
    }

    public void setFloorDetailsList(List<KSZoneFloorInfoNetworkData> mBuildingFloorList) {

        this.mBuildingFloorList = mBuildingFloorList;
    }
}
