/*
 * Enrolment handlers read this and pass it to enrollDevice together with the account id.
 */
package app.sdk;

import java.util.UUID;

/**
 * What enrolling a device needs: the user's id token for the integration it joins.
 */
public interface EnrollmentRequest {
    String getIdToken();

    UUID getIntegrationId();

    /** True when the device connects to an account it already holds. */
    boolean isConnected();
}
