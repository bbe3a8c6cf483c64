/*
 * Sends floor-plan and location requests for an external integration. The floor-plan call queries
 * by tenant id. The two location calls go through one shared integration action and differ in the
 * handler string they put in the map. All three pass their map only to the URL builder and set no
 * separate params.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.model.request.comfy.FloorPlanRequest;
import com.dalteza.fusionapplication.data.model.request.comfy.SetLocationRequest;
import com.dalteza.fusionapplication.data.model.request.comfy.SetUserLocationRequest;
import com.dalteza.fusionapplication.data.model.response.comfy.FloorPlanResponse;
import com.dalteza.fusionapplication.data.model.response.comfy.SetLocationResponse;
import com.dalteza.fusionapplication.data.model.response.comfy.SetUserLocationResponse;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ComfyRepository extends BaseRequest {

    /**
     * Only tenantId from the request is used; the reply is parsed as a wrapped list of floor
     * plans.
     */
    public void getFloorPlan(FloorPlanRequest request, ResponseCallback responseCallback) {

        Map map = new HashMap();
        map.put("tenantid", request.tenantId);
        String url = buildRequestUrl(map, "getFloorplan", responseCallback);
        Type type = new TypeToken<ServerResponseModel<CBREList<FloorPlanResponse>>>() {
        }.getType();
        new RequestClient()
                .configure(0, url)
                .get("getFloorplan", type, responseCallback);
    }

    public void setLocation(SetLocationRequest request, ResponseCallback responseCallback) {
        Map map = new HashMap();
        // integration and handler are fixed strings and the rest comes from the request, so a
        // request with x 10 and y 20 gives a six-entry map: integration, targetid, handler, x, y
        // and floorName.
        map.put("integration", "comfy");
        map.put("targetid", request.targetId);
        map.put("handler", "setLocation");
        map.put("x", request.x);
        map.put("y", request.y);
        map.put("floorName", request.floorName);

        String url = buildRequestUrl(map, "integration", responseCallback);
        Type type = new TypeToken<ServerResponseModel<SetLocationResponse>>() {
        }.getType();
        new RequestClient()
                .configure(1, url)
                .get("integration", type, responseCallback);

    }


    /**
     * Same shape as setLocation, but the handler string differs and a command entry is added,
     * giving seven map entries; the reply is parsed as a SetUserLocationResponse.
     */
    public void setUserLocation(SetUserLocationRequest request, ResponseCallback responseCallback) {
        Map map = new HashMap();
        map.put("integration", "comfy");
        map.put("targetid", request.targetId);
        map.put("handler", "setUserLocationRequest");
        map.put("x", request.x);
        map.put("y", request.y);
        map.put("floorName", request.floorName);
        map.put("command", request.command);
        String url = buildRequestUrl(map, "integration", responseCallback);
        Type type = new TypeToken<ServerResponseModel<SetUserLocationResponse>>() {
        }.getType();
        new RequestClient()
                .configure(1, url)
                .get("integration", type, responseCallback);
    }
}
