/*
 * Stores mobile credentials, keyed by credential id bytes and by facility id, together with FIDO
 * credentials looked up by AAID or facility id. The facility ids it returns are the ones the
 * Bluetooth scanner filters on. Because it extends Closeable and redeclares close without a
 * checked exception, callers can close it without handling IOException.
 */
package com.mellarel.security.mobileaccess;

import java.io.Closeable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

interface Database extends Closeable {
    class MobileCredential {
        byte[] credentialId;
        int facilityId;
        String name;
        Date registrationDate;
        URI sessionUri;

        /**
         * The long registrationDate is in seconds and is multiplied by 1000 into milliseconds, so
         * 1000 becomes new Date(1000000). A null sessionUri stays null, and a malformed one
         * becomes an IllegalStateException.
         */
        public MobileCredential(byte[] credentialId, int facilityId, String name, long registrationDate, String sessionUri) {
            this.credentialId = credentialId;
            this.facilityId = facilityId;
            this.name = name;
            try {
                this.sessionUri = sessionUri != null ? new URI(sessionUri) : null;
            } catch (URISyntaxException e) {
                throw new IllegalStateException("The database has a malformed URI stored in it");
            }
            this.registrationDate = new Date(registrationDate * 1000);
        }

        /**
         * Stores the Date and URI exactly as given, with no unit conversion or parsing.
         */
        public MobileCredential(byte[] credentialId, int facilityId, String name, Date registrationDate, URI sessionUri) {
            this.credentialId = credentialId;
            this.facilityId = facilityId;
            this.name = name;
            this.registrationDate = registrationDate;
            this.sessionUri = sessionUri;
        }
    }

    class FidoCredential {
        byte[] credentialId;
        String appId;
        byte[] aaid;
        byte[] keyId;

        FidoCredential(byte[] credentialId, String appId, byte[] aaid, byte[] keyId) {
            this.credentialId = credentialId;
            this.appId = appId;
            this.aaid = aaid;
            this.keyId = keyId;
        }
    }

    int[] getRegisteredFacilityIds();

    void addMobileCredential(MobileCredential mobileCredential);

    void deleteMobileCredential(byte[] credentialId);

    void deleteMobileCredential(int facilityId);

    List<MobileCredential> getMobileCredentials();

    MobileCredential getMobileCredential(byte[] credentialId);

    void setMobileCredentialSessionUri(byte[] credentialId, URI sessionUri);

    boolean containsFidoCredentials();

    void addFidoCredential(FidoCredential fidoCredential);

    List<FidoCredential> getFidoCredentials(byte[] aaid);

    List<FidoCredential> getFidoCredentials(int facilityId);

    void deleteFidoCredential(byte[] credentialId);

    @Override void close();
}
