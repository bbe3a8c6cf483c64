/*
 * Builds the getFloorPlans URL with no parameters and fetches it through RequestClient, which
 * parses the data as a list of FloorPlanResponse and hands that list to the callback.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.response.floorplans.FloorPlanResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FloorPlanRepository extends BaseRequest {
    /**
     * The building's floor plans, for the building info screen.
     */
    public void getFloorPlans(ResponseCallback<List<FloorPlanResponse>> responseCallback) {
        String url = buildRequestUrl(null, "getFloorPlans", responseCallback);
        // The anonymous subclass keeps the full generic type, so Gson can build each list element
        // as a FloorPlanResponse rather than a map.
        Type type = new TypeToken<ServerResponseModel<List<FloorPlanResponse>>>() {
        }.getType();
        new RequestClient<List<FloorPlanResponse>>().configure(0, url).get("getFloorPlans", type, responseCallback);
    }
}
