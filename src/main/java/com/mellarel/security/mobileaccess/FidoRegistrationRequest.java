/*
 * Wraps one server-supplied registration request by pulling out the user name and the
 * authenticator policy. It keeps the original JSON object so toJson can hand back that same
 * object.
 */
package com.mellarel.security.mobileaccess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FidoRegistrationRequest {
    private final JSONObject mRawFidoJson;
    private final FidoAuthenticatorPolicy mPolicy;
    private final String mUserName;

    /**
     * Both keys are required, so a missing username string or policy object throws JSONException
     * and no request is built.
     */
    private FidoRegistrationRequest(JSONObject json) throws JSONException {
        mRawFidoJson = json;
        mUserName = json.getString("username");
        mPolicy = new FidoAuthenticatorPolicy(json.getJSONObject("policy"));
    }

    static List<FidoRegistrationRequest> parseJsonArray(JSONArray json) throws JSONException {
        List<FidoRegistrationRequest> requests = new ArrayList<>(json.length());
        for (int i = 0; i < json.length(); ++i) {
            // Each element of the outer array must itself be an array, and only its first object
            // becomes a request.
            JSONArray requestArray = json.getJSONArray(i);
            requests.add(new FidoRegistrationRequest(requestArray.getJSONObject(0)));
        }

        return requests;
    }

    public FidoAuthenticatorPolicy getPolicy() {
        return mPolicy;
    }

    public String getUserName() {
        return mUserName;
    }

    public JSONObject toJson() {
        return mRawFidoJson;
    }
}
