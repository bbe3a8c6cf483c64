/*
 * Carries the id token and integration id through fluent setters. isConnected answers false here,
 * which is what tells it apart from ConnectAccountRequest.
 */
package app.filter;

import app.sdk.EnrollmentRequest;

import java.util.UUID;

/**
 * A request to enrol this device: the user's id token for the integration it joins.
 */
public class EnrollDeviceRequest implements EnrollmentRequest {
    private String idToken;
    private UUID integrationId;

    /**
     * Setters return this typed as EnrollDeviceRequest, so a chain started on a subclass still
     * builds that subclass object.
     */
    public EnrollDeviceRequest setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public EnrollDeviceRequest setIntegrationId(UUID integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    @Override
    public String getIdToken() {
        return idToken;
    }

    @Override
    public UUID getIntegrationId() {
        return integrationId;
    }

    @Override
    public boolean isConnected() {
        return false;
    }
}
