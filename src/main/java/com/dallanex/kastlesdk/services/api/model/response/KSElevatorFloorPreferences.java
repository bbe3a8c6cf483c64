package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

/**
 * Model class to hold data of type {@link KSElevatorFloorPreferences}.
 **/
public class KSElevatorFloorPreferences {

    //region Private Variables

    private List<KSElevatorBuilding> elevatorBuildings;

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public List<KSElevatorBuilding> getElevatorBuildings() {
        // Returns the stored list reference directly, so changes made by callers show here. It is
        // null until set.
        return elevatorBuildings;
    }

    //endregion Getters

    //region Setters

    public void setElevatorBuildings(List<KSElevatorBuilding> elevatorBuildings) {
        this.elevatorBuildings = elevatorBuildings;
    }

    //endregion Setters

    //endregion Public Methods

}
