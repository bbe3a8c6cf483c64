/*
 * Handles a DeviceSettingsRequest by passing its account id and enrolment request to
 * AccessApiClient.enrollDevice and returning that Single.
 */
package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

import app.validation.Checks;

/**
 * The enrolment flow's last step: links the device's new account to the integration of its
 * request.
 */
final class DeviceSettingsAction implements RequestHandler {
    /**
     * The service is resolved and null-checked once, at construction, and handle needs it to be an
     * AccessApiClient.
     */
    private final ApiService apiService = (ApiService) Checks.requireNonNull(AccessSdk.getServices().get(ApiService.class), "Settings service must not be null");

    @Override
    public Single handle(Object object) throws IOException {
        DeviceSettingsRequest request = (DeviceSettingsRequest) object;
        return ((AccessApiClient) apiService).enrollDevice(request.accountId, request.getEnrollmentRequest());
    }
}
