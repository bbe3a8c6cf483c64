/*
 * Sends a notification token to the server under a single key in the request URL and passes the
 * string-wrapped reply to the callback.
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

public class NotificationRepository extends BaseRequest {

    public void setNotificationsKey(String key, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();
        // Only the URL builder receives the map; no params are set on the client, unlike the
        // payload-based calls in the other repositories.
        data.put("firebase_token", key);
        String url = buildRequestUrl(data, "setNotificationsKey", responseCallback);
        Type type = new TypeToken<ServerResponseModel<String>>() {
        }.getType();
        new RequestClient().configure(1, url).get("setNotificationsKey", type, responseCallback);
    }
}
