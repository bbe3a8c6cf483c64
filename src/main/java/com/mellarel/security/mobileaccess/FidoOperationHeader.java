/*
 * Reads a UAF message header into its operation and optional app id.
 */
package com.mellarel.security.mobileaccess;

import org.json.JSONException;
import org.json.JSONObject;

/** The "header" of a UAF message. */
class FidoOperationHeader {
    private final FidoOp mOp;
    private final String mAppId;

    FidoOperationHeader(JSONObject json) throws JSONException {
        // A missing "op" throws; an unknown one becomes null.
        mOp = FidoOp.parse(json.getString("op"));
        // appID stays null when absent.
        mAppId = json.optString("appID", null);
    }

    FidoOp getOp() {
        return mOp;
    }

    String getAppId() {
        return mAppId;
    }
}
