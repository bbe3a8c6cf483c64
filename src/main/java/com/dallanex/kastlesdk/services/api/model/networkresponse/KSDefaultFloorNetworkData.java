/*
 * Pairs a building ID with the floor ID marked as its default. Both are boxed, so either may be
 * null when the answer leaves it out.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * The default elevator floor of a building.
 */
public class KSDefaultFloorNetworkData {
    private Integer buildingId;
    private Integer floorId;

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }
}
