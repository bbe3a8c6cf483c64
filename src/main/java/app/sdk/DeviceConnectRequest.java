package app.sdk;

import app.filter.ConnectListener;

import java.util.UUID;

/**
 * The last connect step: links the device's account to the integration of the request.
 */
final class DeviceConnectRequest extends EnrollmentConnectedRequest {
    DeviceConnectRequest(ConnectListener request, UUID deviceId, UUID accountId) {
        super(deviceId, accountId, request);
    }
}
