/*
 * Identifies one building in the user's zones by ID, number and address. Unlike
 * KSBuildingLocationNetworkData it has no coordinates or radii, so it cannot back a geofence.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * A building of the user's zones.
 */
public class KSZoneBuildingInfoNetworkData {
    private Integer buildingId;
    private String buildingNumber;
    private String buildingAddress;

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public String getBuildingAddress() {
        return buildingAddress;
    }

    public void setBuildingAddress(String buildingAddress) {
        this.buildingAddress = buildingAddress;
    }
}
