/*
 * Sends a batch of analytics events to the fixed ANALYTICS_URL address, not to a URL built from
 * the API function name.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsRepository extends BaseRequest {

    public void sendAnalyticsEvents(JsonElement params, ResponseCallback responseCallback) {
        String apiFunction = "putAnalyticsEvents";
        Type type = new TypeToken<ServerResponseModel<Object>>() {
        }.getType();

        // The whole JsonElement goes under the single key "events". buildPayload receives it
        // together with the API function name, and toParamMap turns the result into the string map
        // that setParams hands to the client.
        Map<String, Object> payloadMap = new HashMap<>();
        payloadMap.put("events", params);
        Object object = buildPayload(payloadMap, apiFunction, responseCallback);
        Map<String, String> payload = toParamMap(object);

        RequestClient<Object> requestClient = new RequestClient<Object>().configure(1, AppConsts.ANALYTICS_URL);

        requestClient.setParams(payload).get(apiFunction, type, responseCallback);
    }
}
