package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Model class to hold data of type {@link KSZoneDataResponse}.
 **/
public class KSZoneDataResponse extends KSServiceResponse {

    //region Private Variables

    private KSZoneData data;

    //endregion Private Variables

    //region Public Methods

    //region Getter

    public KSZoneData getData() {
        // Null until set. The lists inside it may also be null, so check each level.
        return data;
    }

    //endregion Getter

    //region Setter

    public void setData(KSZoneData data) {
        this.data = data;
    }

    //endregion Setter

    //endregion Public Methods

}
