/*
 * Links one elevator floor, held as the storage model KSElevatorFloorData, to its building by ID
 * and number.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;

/**
 * One elevator floor of a building.
 */
public class KSElevatorDetailNetworkData {
    private Integer buildingId;
    private String buildingNumber;
    /**
     * Uses the stored floor type itself, so these objects can go straight into
     * insertElevatorFloorDetails without copying fields; null when the answer omits it.
     */
    private KSElevatorFloorData floorDetails;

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

    public KSElevatorFloorData getFloorDetails() {
        return floorDetails;
    }

    public void setFloorDetails(KSElevatorFloorData floorDetails) {
        this.floorDetails = floorDetails;
    }
}
