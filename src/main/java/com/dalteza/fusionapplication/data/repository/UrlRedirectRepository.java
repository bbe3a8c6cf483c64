/*
 * Sends a URL to the server's urlRedirect action under the location key and hands the parsed
 * redirect response to the callback.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.response.urlredirect.UrlRedirectResponse;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UrlRedirectRepository extends BaseRequest {

    public void redirectUrl(String url, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();
        data.put("location", url);

        // The local is named requestUrl so it does not shadow the url parameter it wraps; the URL
        // builder gets the map, and no params are set on the client.
        String requestUrl = buildRequestUrl(data, "urlRedirect", responseCallback);
        Type type = new TypeToken<ServerResponseModel<UrlRedirectResponse>>() {
        }.getType();
        new RequestClient().configure(0, requestUrl).get("urlRedirect", type, responseCallback);
    }
}
