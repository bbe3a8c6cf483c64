/*
 * Describes one floor of a building as Gson reads it from a response. Every field is a wrapper
 * type, so a key missing from the JSON leaves null rather than zero. Unboxing such a value, for
 * example comparing getFloorNumber() with an int, throws a NullPointerException.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSZoneFloorInfoNetworkData {

    /**
     * The JSON key spells this BuildingId, while sibling classes use BuildingID, so the two are
     * not interchangeable.
     */
    @Expose
    @SerializedName("BuildingId")
    private Integer mBuildingId             =           null;

    @Expose
    @SerializedName("FloorDesc")
    private String mFloorDesc               =           null;

    @Expose
    @SerializedName("FloorID")
    private Integer mFloorID                =           null;

    /**
     * Only this key is lower camel case, so the JSON must send floorNumber exactly or the field
     * stays null.
     */
    @Expose
    @SerializedName("floorNumber")
    private Integer mFloorNumber            =           null;

    public Integer getBuildingId() {

        return mBuildingId;
    }

    public String getFloorDesc() {

        return mFloorDesc;
    }

    public Integer getFloorID() {

        return mFloorID;
    }

    public Integer getFloorNumber() {

        return mFloorNumber;
    }

    public void setBuildingId(Integer mBuildingId) {

        this.mBuildingId = mBuildingId;
    }

    public void setFloorDesc(String mFloorDesc) {

        this.mFloorDesc = mFloorDesc;
    }

    public void setFloorID(Integer mFloorID) {

        this.mFloorID = mFloorID;
    }

    public void setFloorNumber(Integer mFloorNumber) {

        this.mFloorNumber = mFloorNumber;
    }
}
