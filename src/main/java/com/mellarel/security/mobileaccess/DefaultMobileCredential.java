/*
 * Holds a mobile credential's Base64 id, facility, registration date, optional session URI and
 * second-factor flag in immutable fields. The fields are filled either from values passed in
 * directly or from a stored database record plus its list of FIDO credentials. Getters return the
 * fields unchanged, except the session URI, which throws when absent.
 */
package com.mellarel.security.mobileaccess;

import java.net.URI;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The default {@link MobileCredential} implementation
 */
class DefaultMobileCredential implements MobileCredential, ExtraData {
    /**
     * Already Base64-encoded when stored; the database constructor encodes the raw credential id
     * through Util.encodeBase64.
     */
    private final String mBase64EncodedId;
    private final int mFacilityId;
    private final String mFacilityName;
    private final Date mRegistrationDate;
    /**
     * May be null from either constructor; getSessionUri turns that into an exception instead of
     * returning null.
     */
    private final URI mSessionUri;
    private final boolean mIsSecondFactor;
    /**
     * Always null for credentials built from a database record.
     */
    private final JSONObject mExtraData;

    DefaultMobileCredential(String id, int facilityId, String name, URI sessionUri,
                            Date registrationDate, boolean secondFactor, JSONObject extraData) {
        mBase64EncodedId = id;
        mFacilityId = facilityId;
        mFacilityName = name;
        mRegistrationDate = registrationDate;
        mSessionUri = sessionUri;
        mIsSecondFactor = secondFactor;
        mExtraData = extraData;
    }

    @Override
    public JSONObject getExtraData() {
        return mExtraData;
    }

    @Override
    public int getFacilityId() {
        return mFacilityId;
    }

    @Override
    public String getFacilityName() {
        return mFacilityName;
    }

    /**
     * @return the Base64 encoded id of this credential.
     */
    @Override
    public String getId() {
        return mBase64EncodedId;
    }

    @Override
    public Date getRegisteredDate() {
        return mRegistrationDate;
    }

    @Override
    public URI getSessionUri() {
        // Callers must only ask for the URI when one was stored, since a missing one raises
        // IllegalStateException here.
        if (mSessionUri == null) {
            throw new IllegalStateException("The MobileCredential has no session URL");
        }
        return mSessionUri;
    }

    /**
     * @return always true.
     */
    @Override
    public boolean isSingleFactor() {
        return true;
    }

    @Override
    public boolean isSecondFactor() {
        return mIsSecondFactor;
    }

    /**
     * The second-factor flag is derived from the FIDO list; an empty list leaves it false.
     */
    DefaultMobileCredential(Database.MobileCredential credential, List<FidoCredential> fidoCredentialList) {
        mBase64EncodedId = Util.encodeBase64(credential.credentialId);
        mFacilityId = credential.facilityId;
        mFacilityName = credential.name;
        mRegistrationDate = credential.registrationDate;
        mSessionUri = credential.sessionUri;
        // A second factor is any stored credential other than the silent ones, which need no
        // user verification; a single-factor credential holds only a silent one.
        boolean isSecondFactor = false;
        for (FidoCredential fidoCredential : fidoCredentialList) {
            // The AAID bytes are decoded with the platform default charset before being compared
            // with the two fixed strings.
            String aaid = new String(fidoCredential.getAaid());
            // OR-accumulating means one unlisted AAID is enough: a list holding "0041#A002" and
            // any other AAID yields true, while a list of only the two listed AAIDs yields false.
            isSecondFactor |= !"0041#A003".equals(aaid) && !"0041#A002".equals(aaid);
        }
        mIsSecondFactor = isSecondFactor;
        mExtraData = null;
    }
}
