/*
 * Loads the tenancy change list and sends a chosen tenant id, parsing the replies as a list of
 * ClientInfoData or as a plain string.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.response.changeBuilding.ClientInfoData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TenancyRepository extends BaseRequest {

    public void getTenancyChange(ResponseCallback responseCallback) {
        String apiFunction = "getTenancyChange";
        Type type = new TypeToken<ServerResponseModel<ArrayList<ClientInfoData>>>() {
        }.getType();

        String url = buildRequestUrl(null, apiFunction, responseCallback);

        // A raw RequestClient is assigned to a typed variable; the Type token passed to get is
        // what describes how the reply is parsed.
        RequestClient<ArrayList<ClientInfoData>> requestClient = new RequestClient().configure(0, url);

        requestClient.get(apiFunction, type, responseCallback);
    }

    public void setTenancyChange(String id, ResponseCallback responseCallback) {
        String apiFunction = "setTenancyChange";
        Type type = new TypeToken<ServerResponseModel<String>>() {
        }.getType();

        Map<String, Object> params = new HashMap<>();
        params.put("tenantid", id);

        // The tenant id goes only into the URL. No payload is built and setParams is not called,
        // unlike most calls in this package that pass 1 to configure.
        String url = buildRequestUrl(params, apiFunction, responseCallback);

        RequestClient<String> requestClient = new RequestClient().configure(1, url);

        requestClient.get(apiFunction, type, responseCallback);
    }


}
