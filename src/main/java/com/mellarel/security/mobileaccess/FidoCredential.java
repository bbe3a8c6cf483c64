package com.mellarel.security.mobileaccess;

import java.io.Serializable;

/**
 * Represents a registered credential that can be used in the authentication phase.
 */
class FidoCredential implements Serializable {

    private final byte[] mCredentialId;
    private final String mAppId;
    private final byte[] mAaid;
    private final byte[] mKeyId;

    /**
     * Shared sentinel. isEmpty compares identity, so a credential built elsewhere with empty
     * arrays is not considered empty.
     */
    private static final FidoCredential mEmptyCredential = new FidoCredential();

    /**
     * Create an empty FIDO credential
     */
    private FidoCredential() {
        mCredentialId = new byte[0];
        mAppId = "";
        mAaid = new byte[0];
        mKeyId = new byte[0];
    }

    /**
     * @return the shared empty FidoCredential
     */
    public static FidoCredential empty() {
        return mEmptyCredential;
    }

    /**
     * @return The AAID generated for this credential.
     */
    public byte[] getAaid() {
        // Returns the stored array itself, not a copy. Changing it changes this credential.
        return mAaid;
    }

    /**
     * @return The App ID that was supplied during basic authentication.
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * @return The credential ID as referenced by the remote service.
     */
    public byte[] getCredentialId() {
        return mCredentialId;
    }

    /**
     * @return The assigned key ID in our internal authenticator.
     */
    public byte[] getKeyId() {
        return mKeyId;
    }

    public boolean isEmpty() {
        return this == mEmptyCredential;
    }

    /**
     * Create a FIDO credential object from the database object.
     *
     * @param credential The database credential object.
     */
    FidoCredential(Database.FidoCredential credential) {
        // The arrays are taken from the database object by reference.
        mCredentialId = credential.credentialId;
        mAppId = credential.appId;
        mAaid = credential.aaid;
        mKeyId = credential.keyId;
    }

    FidoCredential(byte[] credentialId, String appId, byte[] aaid, byte[] keyId) {
        this.mCredentialId = credentialId;
        this.mAppId = appId;
        this.mAaid = aaid;
        this.mKeyId = keyId;
    }
}
