/*
 * Describes one zone in a zone-detail response, including its building, its floors and the user's
 * favorite flag. Every field is a wrapper type or list, so any key missing from the JSON leaves
 * null. Some accessors are named differently from their keys: getZoneID reads NCZoneID,
 * getZoneName reads NCZoneName and getZoneOccupancy reads OccupancyCount.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSZoneInfoNetworkData {

    @Expose
    @SerializedName("BuildingID")
    private Integer mBuildingID                =           null;

    /**
     * Each element holds only a floor id and a description for that floor within this zone.
     */
    @Expose
    @SerializedName("Floors")
    private List<KSZoneFloorNetworkData> mFloors       =           null;

    @Expose
    @SerializedName("ZoneBuildingDescription")
    private String mZoneBuildingDescription    =           null;

    @Expose
    @SerializedName("NCZoneID")
    private Integer mZoneID                    =           null;

    @Expose
    @SerializedName("NCZoneName")
    private String mZoneName                   =           null;

    @Expose
    @SerializedName("OccupancyCount")
    private Integer mOccupancyCount            =           null;

    /**
     * A Boolean rather than a boolean, so three states exist: true, false, and null when the key
     * is absent.
     */
    @Expose
    @SerializedName("IsFavorite")
    private Boolean mIsFavorite                       =           null;

    public Integer getBuildingID() {

        return mBuildingID;
    }

    public List<KSZoneFloorNetworkData> getFloors() {

        return mFloors;
    }

    public String getZoneBuildingDescription() {

        return mZoneBuildingDescription;
    }

    public Integer getZoneID() {

        return mZoneID;
    }

    public String getZoneName() {

        return mZoneName;
    }

    public Integer getZoneOccupancy() {

        return mOccupancyCount;
    }

    /**
     * Returns the wrapper as is, so using it directly in an if condition throws a
     * NullPointerException when the response omitted IsFavorite.
     */
    public Boolean isFavorite() {

        return mIsFavorite;
    }

    public void setBuildingID(Integer mBuildingID) {

        this.mBuildingID = mBuildingID;
    }

    public void setFavorite(Boolean favorite) {

        mIsFavorite = favorite;
    }

    public void setFloors(List<KSZoneFloorNetworkData> mFloors) {

        this.mFloors = mFloors;
    }

    public void setZoneBuildingDescription(String mZoneBuildingDescription) {

        this.mZoneBuildingDescription = mZoneBuildingDescription;
    }

    public void setZoneID(Integer mZoneID) {

        this.mZoneID = mZoneID;
    }

    public void setZoneName(String mZoneName) {

        this.mZoneName = mZoneName;
    }

    public void setZoneOccupancy(Integer mOccupancyCount) {

        this.mOccupancyCount = mOccupancyCount;
    }
}
