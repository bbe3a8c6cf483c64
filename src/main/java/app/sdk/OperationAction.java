/*
 * Handles any EnrollmentConnectedRequest by enrolling its account id with its enrolment request
 * through AccessApiClient.enrollDevice.
 */
package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

import app.validation.Checks;

/**
 * Links an account to the integration of its enrolment request on the server.
 */
final class OperationAction implements RequestHandler {
    /**
     * The service is resolved and null-checked once, at construction, and handle casts it to
     * AccessApiClient.
     */
    private final ApiService apiService = (ApiService) Checks.requireNonNull(AccessSdk.getServices().get(ApiService.class), "Enrollment service must not be null");

    @Override
    public Single handle(Object object) throws IOException {
        EnrollmentConnectedRequest request = (EnrollmentConnectedRequest) object;
        return ((AccessApiClient) apiService).enrollDevice(request.accountId, request.getEnrollmentRequest());
    }
}
