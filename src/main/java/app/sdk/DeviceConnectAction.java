/*
 * Handles a DeviceConnectRequest by passing its account id and enrolment request to
 * AccessApiClient.enrollDevice and returning that call's Single.
 */
package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

import app.validation.Checks;

/**
 * The connect flow's last step: links the device's account to the integration of its request.
 */
final class DeviceConnectAction implements RequestHandler {
    /**
     * The service is looked up and null-checked once, when the action is built, and handle needs
     * the registered ApiService to be an AccessApiClient.
     */
    private final ApiService apiService = (ApiService) Checks.requireNonNull(AccessSdk.getServices().get(ApiService.class), "Connect service must not be null");

    @Override
    public Single handle(Object object) throws IOException {
        DeviceConnectRequest request = (DeviceConnectRequest) object;
        return ((AccessApiClient) apiService).enrollDevice(request.accountId, request.getEnrollmentRequest());
    }
}
