package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

import app.tortanix.payload.EnrollResponse;
import app.validation.Checks;

/**
 * Registers a key through the API client and records the returned device id on the shared session
 * builder.
 */
final class EnrollAction implements RequestHandler {
    /**
     * Resolved once at construction, which fails if no ApiService is registered.
     */
    private final ApiService enrollmentService = (ApiService) Checks.requireNonNull(AccessSdk.getServices().get(ApiService.class), "Enrollment service must not be null");

    private static void notifyResult(EnrollResponse response, DeviceSessionBuilder builder) {
        builder.setDeviceId(response.getDeviceId());
    }

    private static void dispatchEvent(EnrollResponse response) {
        // Runs under the SDK lock, so the device id update is serialized with other session
        // changes.
        AccessSdk.runWithCore(((ServiceConsumer) (builder) -> notifyResult(response, builder)));
    }

    @Override
    public Single handle(Object payload) throws IOException {
        return enroll((EnrollRequest) payload);
    }

    public Single enroll(EnrollRequest payload) throws IOException {
        return ((AccessApiClient) enrollmentService).registerKey(payload).m((response) -> dispatchEvent(response));
    }
}
