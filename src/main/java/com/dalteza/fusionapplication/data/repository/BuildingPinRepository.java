/*
 * Checks a PIN on the server, either for a building or for a tenant within a building. Each method
 * packs its fields into one map, builds both the request URL and a payload string from that map,
 * turns the payload into a params map and sends it with the caller's callback.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BuildingPinRepository extends BaseRequest {

    public void validateBuildingPin(String pin, String buildingId, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();
        data.put("pin", pin);
        data.put("buildingid", buildingId);

        String url = buildRequestUrl(data, "validateBuildingPin", responseCallback);
        String payload = buildPayload(data, "validateBuildingPin", responseCallback);
        Map sendData = toParamMap(payload);

        // The anonymous TypeToken subclass keeps the generic ServerResponseModel<Object> type,
        // which erasure would otherwise lose, so Gson can parse the reply into it.
        Type type = new TypeToken<ServerResponseModel<Object>>() {
        }.getType();

        new RequestClient()
                .configure(1, url)
                .setParams(sendData)
                .get("validateBuildingPin", type, responseCallback);
    }

    /**
     * Same flow as validateBuildingPin with a tenantid entry added, so the one map with keys pin,
     * buildingid and tenantid feeds both the URL and the payload.
     */
    public void validateTenantPin(String pin, String buildingId, String tenantId, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();
        data.put("pin", pin);
        data.put("buildingid", buildingId);
        data.put("tenantid", tenantId);

        String url = buildRequestUrl(data, "validateTenantPin", responseCallback);
        String payload = buildPayload(data, "validateTenantPin", responseCallback);
        Map sendData = toParamMap(payload);

        Type type = new TypeToken<ServerResponseModel<Object>>() {
        }.getType();

        new RequestClient()
                .configure(1, url)
                .setParams(sendData)
                .get("validateTenantPin", type, responseCallback);
    }
}
