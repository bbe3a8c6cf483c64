package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * The result is wrapped in data, which stays null until set. Check it before reading the message
 * or building.
 */
public class KSSetElevatorFloorPreferenceResponse extends KSServiceResponse {

    //region Private Variables

    private KSSetElevatorFloorPreferenceData data;

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public KSSetElevatorFloorPreferenceData getData() {
        return data;
    }

    //endregion Getters

    //region Setters

    public void setData(KSSetElevatorFloorPreferenceData data) {
        this.data = data;
    }

    //endregion Setters

    //endregion Public Methods

}
