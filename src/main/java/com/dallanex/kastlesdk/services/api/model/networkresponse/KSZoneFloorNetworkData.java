package com.dallanex.kastlesdk.services.api.model.networkresponse;

import json.JsonExpose;
import json.JsonField;

/**
 * One floor inside a zone's Floors list. It carries only an ID and a description, unlike
 * FloorDetailsList entries, and both stay null until set.
 */
public class KSZoneFloorNetworkData {

    @JsonExpose
    @JsonField("FloorID")
    private Integer mFloorID							=				null;

    @JsonExpose
    @JsonField("ZoneFloorDescription")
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
