/*
 * Requests the app menu for one building and hands the parsed AppMenuResponse to the caller's
 * callback.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.response.AppMenuResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AppMenuRepository extends BaseRequest {
    public void getAppMenu (String buildingId, ResponseCallback responseCallback) {
        String apiFunction = "getAppMenu";
        Type type = new TypeToken<ServerResponseModel<AppMenuResponse>>() {}.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("buildingid", buildingId);

        // The building id travels only in the URL built here. Unlike most repositories in this
        // package, no payload is built, and setParams is never called before get.
        String url = buildRequestUrl(params, apiFunction, responseCallback);

        RequestClient<AppMenuResponse> requestClient = new RequestClient<AppMenuResponse>().configure(0, url);

        requestClient.get(apiFunction, type, responseCallback);
    }
}
