/*
 * Builds an invitation from server JSON by checking the register link, credential ID, facility ID
 * and registration requests, then turning the requests into FidoRegistrationRequest objects. It
 * marks the invitation as second factor when any request's first accepted policy entry asks for a
 * user verification value other than 512. Fields are assigned only after every check passes, so
 * construction either yields a complete object or throws InvalidResponse.
 */
package com.mellarel.security.mobileaccess;

import java.net.URI;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InvitationResponse {
    private final int mFacilityId;
    private final String mId;
    private final String mName;
    private final URI mRegisterHref;
    private final List<FidoRegistrationRequest> mRegistrationRequests;
    private boolean mIsSecondFactor;

    /**
     * facilityName alone falls back to an empty string, while null values for the other three are
     * rejected below.
     */
    private InvitationResponse(JSONWrapper invitationInformation) throws RegistrationError.InvalidResponse {
        URI href = invitationInformation.get("register").get("href").asURI();
        String credentialId = invitationInformation.get("credentialId").asString();
        String facilityName = invitationInformation.get("facilityName").asStringOrDefault("");
        Integer facilityId = invitationInformation.get("facilityId").asInteger();

        JSONWrapper requestsJson = invitationInformation.get("registrationRequests");
        Collection<JSONWrapper> requests = requestsJson.asCollection();
        if (requests == null || requests.isEmpty())
            throw new RegistrationError.InvalidResponse("RegistrationResponse: registrationRequests is missing or contains nothing to register");

        boolean isSecondFactor = false;
        // Each request is an array whose first object holds policy.accepted, an array of arrays,
        // and only accepted[0][0].userVerification is inspected. A request without that value
        // leaves the flag unchanged, and a single non-512 value is enough: requests with 512 and 2
        // give second factor.
        for (JSONWrapper requestWrapper: requests) {
            Integer accepted = requestWrapper
                    .get(0)
                    .get("policy")
                    .get("accepted")
                    .get(0)
                    .get(0)
                    .get("userVerification")
                    .asInteger();
            // 512 means no user verification
            if (accepted != null && accepted.intValue() != 512) {
                isSecondFactor = true;
            }
        }

        if (href == null)
            throw new RegistrationError.InvalidResponse("InvitationResponse: register.href is missing or not a valid URI");
        if (credentialId == null)
            throw new RegistrationError.InvalidResponse("InvitationResponse: credentialId is missing");
        // facilityId is checked before it is unboxed into the int field, where null would throw
        // NullPointerException.
        if (facilityId == null)
            throw new RegistrationError.InvalidResponse("InvitationResponse: facilityId is missing");

        try {
            JSONArray json = requestsJson.asJsonArray();
            if (json == null)
                throw new RegistrationError.InvalidResponse("InvitationResponse: registrationRequests is missing");
            // Any JSONException from parsing, such as a request missing username or policy, is
            // reported as InvalidResponse with a fixed message instead.
            mRegistrationRequests = FidoRegistrationRequest.parseJsonArray(json);
        }
        catch (JSONException e) {
            throw new RegistrationError.InvalidResponse("InvitationResponse: registrationRequests is not in a valid format");
        }

        mId = credentialId;
        mName = facilityName;
        mFacilityId = facilityId;
        mIsSecondFactor = isSecondFactor;
        mRegisterHref = href;
    }

    public int getFacilityId() {
        return mFacilityId;
    }

    String getFacilityName() {
        return mName;
    }

    public String getId() {
        return mId;
    }

    URI getRegisterHref() {
        return mRegisterHref;
    }

    List<FidoRegistrationRequest> getRegistrationRequests() {
        return mRegistrationRequests;
    }

    boolean isSecondFactor() {
        return mIsSecondFactor;
    }

    boolean isSingleFactor() {
        return true;
    }

    InvitationResponse(JSONObject invitationInformation) throws RegistrationError.InvalidResponse {
        this(new JSONWrapper(invitationInformation));
    }
}
