/*
 * Parses a registration response object. The header is read first and must name the registration
 * operation, then the final-challenge parameters string and each assertion are parsed. The raw
 * JSON is kept for toJson, and getFcParamsAsBytes decodes the stored base64url text on every call
 * instead of caching the bytes.
 */
package com.mellarel.security.mobileaccess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FidoRegistrationResponse {
    private final String mFinalChallengeParams;
    private final FidoOperationHeader mHeader;
    private final List<FidoRegistrationAssertion> mAssertions;
    private final JSONObject mRawJson;

    FidoRegistrationResponse(JSONObject json) throws JSONException {
        mRawJson = json;
        mHeader = new FidoOperationHeader(json.getJSONObject("header"));
        // Because the op is checked before fcParams is read, a response for another operation
        // fails with JSONException even when it has every other key.
        if (mHeader.getOp() != FidoOp.REG) {
            throw new JSONException("Expected header op to be registration");
        }
        mFinalChallengeParams = json.getString("fcParams");
        mAssertions = getRegistrationAssertions(json.getJSONArray("assertions"));
    }

    public FidoRegistrationAssertion getAssertion(int i) {
        return mAssertions.get(i);
    }

    public List<FidoRegistrationAssertion> getAssertions() {
        return mAssertions;
    }

    public byte[] getFcParamsAsBytes() {
        return Util.decodeBase64UrlSafe(mFinalChallengeParams);
    }

    public FidoOperationHeader getHeader() {
        return mHeader;
    }

    public String getRawFcParams() {
        return mFinalChallengeParams;
    }

    public JSONObject toJson() {
        return mRawJson;
    }

    private static List<FidoRegistrationAssertion> getRegistrationAssertions(JSONArray json) throws JSONException {
        List<FidoRegistrationAssertion> assertions = new ArrayList<>(json.length());
        // The order of the assertions array is kept, so getAssertion(i) matches index i of the
        // JSON.
        for (int i = 0; i < json.length(); ++i) {
            assertions.add(new FidoRegistrationAssertion(json.getJSONObject(i)));
        }

        return assertions;
    }
}
