package com.mellarel.security.mobileaccess;

import org.json.JSONException;
import org.json.JSONObject;

/** One assertion of a UAF registration response: the base64url assertion. */
class FidoRegistrationAssertion {
    private final String mValue;

    FidoRegistrationAssertion(JSONObject json) throws JSONException {
        mValue = json.getString("assertion");
    }

    String getValue() {
        return mValue;
    }
}
