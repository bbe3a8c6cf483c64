// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo.api;

import java.util.Date;

/** A key issued to this endpoint. */
public class OrigoMobileKey {
    private final String label;
    private final String cardNumber;
    private final Date beginDate;
    private final AdditionalMetadata additionalMetadata;

    public OrigoMobileKey(String label, String cardNumber, Date beginDate, String credentialSerialNumber) {
        this.label = label;
        this.cardNumber = cardNumber;
        this.beginDate = beginDate;
        this.additionalMetadata = new AdditionalMetadata(credentialSerialNumber);
    }

    public String getLabel() {
        return label;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /** Null when the key is valid from the start. */
    public Date getBeginDate() {
        return beginDate;
    }

    public AdditionalMetadata getAdditionalMetadata() {
        return additionalMetadata;
    }

    public static class AdditionalMetadata {
        private final String credentialSerialNumber;

        AdditionalMetadata(String credentialSerialNumber) {
            this.credentialSerialNumber = credentialSerialNumber;
        }

        public String getCredentialSerialNumber() {
            return credentialSerialNumber;
        }
    }
}
