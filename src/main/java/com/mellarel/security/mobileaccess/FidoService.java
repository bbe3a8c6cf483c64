/*
 * Declares what a FIDO backend offers: listing credentials, registering them and deregistering
 * them, authenticating against a JSON request set or a reader, and a stream of availability
 * changes. Deregistration takes either a credential ID or an index, and each asynchronous call
 * returns an RxJava Observable or Completable.
 */
package com.mellarel.security.mobileaccess;

import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.Completable;

interface FidoService {
    boolean hasCredentials();
    List<FidoCredential> getCredentials(int maxCredentialCountPerAppId);
    Observable register(byte[] preferredCredentialId, String appId, List<FidoRegistrationRequest> requests, SecondFactorAuthenticationType authenticationType);
    Completable deregister(byte[] credentialId);
    Completable deregister(int index);
    Observable authenticate(JSONArray requests, int maxCredentialCountPerAppId, String appId);
    Observable authenticateForReader(String readerId, int facilityId, Reader reader);
    Observable credentialAvailabilityChanged();

    public enum CredentialAvailability {
        /**
         * Credentials available for authentication
         */
        AVAILABLE,

        /**
         * Credentials not currently available for authentication
         */
        UNAVAILABLE
    }
}
