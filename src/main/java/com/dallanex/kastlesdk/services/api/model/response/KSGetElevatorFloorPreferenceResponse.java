package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Model class to hold API response data of type {@link KSGetElevatorFloorPreferenceResponse}
 **/
public class KSGetElevatorFloorPreferenceResponse extends KSServiceResponse {

    //region Private Variables

    private KSElevatorFloorPreferences data;

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public KSElevatorFloorPreferences getData() {
        // Null until set. The building list inside it may also be null, so check both levels.
        return data;
    }

    //endregion Getters

    //region Setters
    public void setData(KSElevatorFloorPreferences data) {
        this.data = data;
    }

    //endregion Setters

    //endregion Public Methods

}
