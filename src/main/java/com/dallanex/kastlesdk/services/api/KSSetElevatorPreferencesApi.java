/*
 * POSTs the building and floor ids as a two-key JSON object. When the server accepts, onSuccess
 * sets the floor as the default on the caller's own building object. It then answers that
 * building, with the server message, in a KSSetElevatorFloorPreferenceResponse.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.services.api.model.response.KSSetElevatorFloorPreferenceData;
import com.dallanex.kastlesdk.services.api.model.response.KSSetElevatorFloorPreferenceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes a floor the default floor of its building; the answer carries the building with it.
 */
public class KSSetElevatorPreferencesApi extends KSServiceApi<Map<String, Integer>, KSBaseNetworkResponse> {

    /**
     * Kept so onSuccess can update and return the same object the caller passed in.
     */
    private final KSElevatorBuilding building;
    private final KSElevatorFloor floor;

    public KSSetElevatorPreferencesApi(KSElevatorBuilding building, KSElevatorFloor floor, KSServiceCallback callback) {
        // The body comes from a static helper because super must run before any field is set; a
        // null building or floor throws here.
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/ElevatorPreferences", body(building, floor),
                KSBaseNetworkResponse.class, callback);
        this.building = building;
        this.floor = floor;
    }

    /**
     * For building 3 and floor 7 this gives the JSON object {"buildingId": 3, "floorId": 7}.
     */
    private static Map<String, Integer> body(KSElevatorBuilding building, KSElevatorFloor floor) {
        Map<String, Integer> body = new HashMap<>();
        body.put("buildingId", building.getBuildingId());
        body.put("floorId", floor.getFloorId());
        return body;
    }

    @Override
    protected KSServiceResponse onSuccess(KSBaseNetworkResponse answer) {
        // Only an accepted call changes the building; a rejected one leaves its default floor as
        // it was.
        building.setDefaultFloor(floor);
        KSSetElevatorFloorPreferenceData data = new KSSetElevatorFloorPreferenceData();
        data.setElevatorBuilding(building);
        data.setSuccessMessage(answer.getMessage());
        KSSetElevatorFloorPreferenceResponse response = new KSSetElevatorFloorPreferenceResponse();
        response.setData(data);
        return response;
    }
}
