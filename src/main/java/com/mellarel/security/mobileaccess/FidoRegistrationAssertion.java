package com.mellarel.security.mobileaccess;

import org.json.JSONException;
import org.json.JSONObject;

/** One assertion of a UAF registration response: its scheme and the base64url assertion. */
class FidoRegistrationAssertion {
    private final String mAssertionScheme;
    private final String mValue;

    FidoRegistrationAssertion(JSONObject json) throws JSONException {
        mAssertionScheme = json.getString("assertionScheme");
        mValue = json.getString("assertion");
    }

    String getAssertionScheme() {
        return mAssertionScheme;
    }

    String getValue() {
        return mValue;
    }
}
