/*
 * Registers a key through the registered API service and, on success, records the returned device
 * id in the shared session builder.
 */
package app.sdk;

import io.reactivex.Single;

import java.io.IOException;

import app.tortanix.payload.DeviceResponse;
import app.validation.Checks;

final class EnrollAction implements RequestHandler {
    private final ApiService enrollmentService = (ApiService) Checks.requireNonNull(AccessSdk.getServices().get(ApiService.class), "Enrollment service must not be null");

    private static void notifyResult(DeviceResponse response, DeviceSessionBuilder builder) {
        builder.setDeviceId(response.getDeviceId());
    }

    /**
     * Goes through runWithCore so the device id is written under the SDK lock; that call may also
     * register the ApplicationService as a side effect.
     */
    private static void dispatchEvent(DeviceResponse response) {
        AccessSdk.runWithCore(((ServiceConsumer) (builder) -> notifyResult(response, builder)));
    }

    @Override
    public Single handle(Object payload) throws IOException {
        return enroll((KeyRequest) payload);
    }

    public Single enroll(KeyRequest payload) throws IOException {
        return ((AccessApiClient) enrollmentService).registerKey(payload).doOnSuccess((response) -> dispatchEvent((DeviceResponse) response));
    }
}
