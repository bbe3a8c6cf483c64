/*
 * Holds one floor entry nested in a zone's Floors list, with the floor id and the floor's
 * description within that zone. A missing key leaves its field null.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSZoneFloorNetworkData {

    /**
     * Same JSON key as in the building-level floor list, so the two can be matched by this value.
     */
    @Expose
    @SerializedName("FloorID")
    private Integer mFloorID							=				null;

    @Expose
    @SerializedName("ZoneFloorDescription")
    private String mZoneFloorDescription				=				null;

    public Integer getFloorID() {

        return mFloorID;
    }

    public String getZoneFloorDescription() {

        return mZoneFloorDescription;
    }

    public void setFloorID(Integer mFloorID) {

        this.mFloorID = mFloorID;
    }

    public void setZoneFloorDescription(String mZoneFloorDescription) {

        this.mZoneFloorDescription = mZoneFloorDescription;
    }
}
