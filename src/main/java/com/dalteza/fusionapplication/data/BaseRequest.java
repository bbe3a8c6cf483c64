package com.dalteza.fusionapplication.data;

import android.net.Uri;
import android.os.Build;

import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import app.network.ErrorResponse;

public abstract class BaseRequest {
    private static final Gson GSON = new Gson();

    /**
     * The payload JSON is URL-encoded and appended after "payload=" on the base API URL.
     */
    private String buildPayloadUrl(String payload) {
        return AppConsts.fullApiUrl + "payload=" + Uri.encode(payload);
    }

    /**
     * Merges action into the params as one JSON object (returned as its text), overwriting any "action" key already in
     * params. Null or empty params yield only the action. On failure, ERROR_PARSE is reported
     * through the callback and null is returned.
     */
    protected String buildPayload(Map<String, ?> params, String action, ResponseCallback responseCallback) {
        JsonElement data = null;
        try {
            if(params != null && params.size() > 0) {
                data = GSON.toJsonTree(params);
                data.getAsJsonObject().addProperty("action", action);
            } else {
                final Map<String, String> paramMap = new HashMap<>();
                paramMap.put("action", action);
                data = GSON.toJsonTree(paramMap);
            }
        } catch (Exception e) {
            responseCallback.onError(new ErrorResponse(ErrorType.ERROR_PARSE.getNumVal(), "Action: " + action + " Json parse exception"));
        }
        return data == null ? null : data.toString();
    }

    protected Map toParamMap(Object payload) {
        Map map  = new HashMap();
        try {
            // A null payload throws here and leaves the map empty.
            map.put("payload", payload.toString());
        } catch ( Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    protected String buildRequestUrl(Map<String, ?> params, String action, ResponseCallback responseCallback) {
        String res = buildPayloadUrl(buildPayload(params, action, responseCallback));
        // On API 23 and below, spaces are escaped by hand; buildPayloadUrl has already encoded
        // the payload.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            res = res.replaceAll(" ", "%20");
        }
        return res;
    }
}
