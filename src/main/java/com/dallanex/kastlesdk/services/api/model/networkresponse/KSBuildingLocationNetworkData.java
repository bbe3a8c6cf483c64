/*
 * Holds one building's location and geofence settings. KSReadersDao stores these through
 * insertBuildingsData and returns them from getGeoFenceData or getGeoFenceDataForBuildingId.
 * setupModel then hands that list to the BLE model with setBuildingLocationList.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * A building the user may enter and its geofence (table geofence).
 */
public class KSBuildingLocationNetworkData {
    /**
     * The key that getGeoFenceDataForBuildingId looks a row up by.
     */
    private Integer buildingId;
    /**
     * Latitude and longitude are boxed, so either may be null when the answer omits it; check both
     * before building a geofence from them.
     */
    private Double latitude;
    private Double longitude;
    private String buildingAddress;
    private String buildingNumber;
    /**
     * Both radii are boxed, so unboxing a missing radius throws NullPointerException.
     */
    private Integer iosRadius;
    private Integer androidRadius;
    private String emergencyNumber;

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getBuildingAddress() {
        return buildingAddress;
    }

    public void setBuildingAddress(String buildingAddress) {
        this.buildingAddress = buildingAddress;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public Integer getIosRadius() {
        return iosRadius;
    }

    public void setIosRadius(Integer iosRadius) {
        this.iosRadius = iosRadius;
    }

    public Integer getAndroidRadius() {
        return androidRadius;
    }

    public void setAndroidRadius(Integer androidRadius) {
        this.androidRadius = androidRadius;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }
}
