/*
 * Bundles a connect request with the device and account ids for the linking step.
 */
package app.sdk;

import app.filter.ConnectAccountRequest;

import java.util.UUID;

/**
 * The last connect step: links the device's account to the integration of the request.
 */
final class DeviceConnectRequest extends EnrollmentConnectedRequest {
    DeviceConnectRequest(ConnectAccountRequest request, UUID deviceId, UUID accountId) {
        // The superclass takes the device id, then the account id, then the request.
        super(deviceId, accountId, request);
    }
}
