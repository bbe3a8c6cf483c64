/*
 * Fetches the elevator preferences with a GET and passes the parsed data object straight into a
 * KSGetElevatorFloorPreferenceResponse, without copying or checking it.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloorPreferences;
import com.dallanex.kastlesdk.services.api.model.response.KSGetElevatorFloorPreferenceResponse;

/**
 * Fetches the user's elevator buildings with their floors and default floor.
 */
public class KSGetElevatorPreferencesApi extends KSServiceApi<Void, KSGetElevatorPreferencesApi.Answer> {

    public KSGetElevatorPreferencesApi(KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.GET, "/Sdk/api/ElevatorPreferences", null, Answer.class, callback);
    }

    /**
     * A missing data field gives a response whose data is null, not an error.
     */
    @Override
    protected KSServiceResponse onSuccess(Answer answer) {
        KSGetElevatorFloorPreferenceResponse response = new KSGetElevatorFloorPreferenceResponse();
        response.setData(answer.data);
        return response;
    }

    /**
     * Gson target; the JSON key must be "data" to fill the field.
     */
    static class Answer extends KSBaseNetworkResponse {
        KSElevatorFloorPreferences data;
    }
}
