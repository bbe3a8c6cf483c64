/*
 * Fetches the account for the session's device id, then enrols that account with the given
 * EnrollmentRequest and returns the enrolment's Single.
 */
package app.sdk;

import app.tortanix.payload.AccountResponse;

import io.reactivex.Single;

import java.io.IOException;

import app.validation.Checks;

/**
 * Enrols a device whose key is already registered: makes the device's account and links it to the
 * integration of the enrolment request.
 */
final class QueryAction implements RequestHandler {
    private final ApiService apiService = (ApiService) Checks.requireNonNull(AccessSdk.getServices().get(ApiService.class), "Enrollment service must not be null");

    @Override
    public Single handle(Object object) throws IOException {
        EnrollmentRequest request = (EnrollmentRequest) object;
        AccessApiClient client = (AccessApiClient) apiService;
        // The device id comes from the current session, so a session that is not a DeviceSession
        // fails this cast.
        AccountRequest accountRequest = new AccountRequest(((DeviceSession) AccessSdk.getSession()).getDeviceId(), false, true);
        // flatMap starts the enrolment only after the account arrives, so an account error ends
        // the Single without enrolling.
        return client.fetchAccount(accountRequest).flatMap(account -> client.enrollDevice(((AccountResponse) account).getAccountId(), request));
    }
}
