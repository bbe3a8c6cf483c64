/*
 * Holds a digital signature string and the nonce it belongs to as a plain pair; nothing here
 * creates or checks either value.
 */
package com.dallanex.kastlesdk.services.api.model;

/**
 * A request's PKOC signature and the nonce it signs.
 */
public class KSDigitalSignatureDetails {

    private String digitalSignature;
    private String nonce;

    public String getDigitalSignature() {
        return digitalSignature;
    }

    public void setDigitalSignature(String digitalSignature) {
        this.digitalSignature = digitalSignature;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
