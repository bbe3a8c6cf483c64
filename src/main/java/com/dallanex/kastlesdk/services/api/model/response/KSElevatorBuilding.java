/*
 * Describes one building for elevator floor choices: its id and number, a default floor, a
 * default-building flag and its list of floors. Identity rests on buildingId alone, so hash sets
 * and list lookups treat two objects with the same id as one building whatever their floors.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

/**
 * Model class to hold data of type {@link KSElevatorBuilding}
 **/
public class KSElevatorBuilding {

    //region Private Variables

    private Integer buildingId;
    private String buildingNumber;
    private KSElevatorFloor defaultFloor;
    private boolean defaultBuilding;
    private List<KSElevatorFloor> elevatorFloorList;

    //endregion Private Variables

    //region Public Methods

    //region Getter

    public Integer getBuildingId() {
        return buildingId;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public KSElevatorFloor getDefaultFloor() {
        return defaultFloor;
    }

    public List<KSElevatorFloor> getElevatorFloorList() {
        return elevatorFloorList;
    }

    public boolean isDefaultBuilding() {
        return defaultBuilding;
    }

    //endregion Getter

    //region Setter

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setDefaultBuilding(boolean defaultBuilding) {
        this.defaultBuilding = defaultBuilding;
    }

    public void setDefaultFloor(KSElevatorFloor defaultFloor) {
        this.defaultFloor = defaultFloor;
    }

    public void setElevatorFloorList(List<KSElevatorFloor> elevatorFloorList) {
        this.elevatorFloorList = elevatorFloorList;
    }

    //endregion Setter

    //region Override Methods

    @Override
    public boolean equals(Object obj) {
        // Equal only when the other object is a KSElevatorBuilding whose buildingId is non-null
        // and equals this one's; for example, ids 7 and 7 with different floor lists are equal,
        // and a null id on the other object always gives false.
        if (obj instanceof KSElevatorBuilding) {
            Integer compareBuildingId = ((KSElevatorBuilding) obj).buildingId;
            if (compareBuildingId != null) {
                return compareBuildingId.equals(buildingId);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Integer 7 hashes to 7, which keeps hashCode in step with equals; with a null id the
        // identity hash is used instead.
        return buildingId != null ? buildingId.hashCode() : super.hashCode();
    }

    //endregion Override Methods

    //endregion Public Methods

}
