package app.sdk;

import app.filter.CartActionListener;

import java.util.UUID;

/**
 * The last enrolment step: links the device's account to the integration of the request.
 */
final class DeviceSettingsRequest extends EnrollmentConnectedRequest {
    DeviceSettingsRequest(CartActionListener request, UUID deviceId, UUID accountId) {
        super(deviceId, accountId, request);
    }
}
