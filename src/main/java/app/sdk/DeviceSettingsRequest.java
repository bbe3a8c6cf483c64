/*
 * Bundles an enrol-device request with the device and account ids for the linking step.
 */
package app.sdk;

import app.filter.EnrollDeviceRequest;

import java.util.UUID;

/**
 * The last enrolment step: links the device's account to the integration of the request.
 */
final class DeviceSettingsRequest extends EnrollmentConnectedRequest {
    DeviceSettingsRequest(EnrollDeviceRequest request, UUID deviceId, UUID accountId) {
        // The superclass takes the device id, then the account id, then the request.
        super(deviceId, accountId, request);
    }
}
