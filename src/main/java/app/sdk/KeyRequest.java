/*
 * A typed, refreshable request whose answer is parsed as a DeviceResponse and filed under a fixed
 * key name.
 */
package app.sdk;

import app.tortanix.payload.DeviceResponse;

/**
 * A request to register this device's public key; the server answers with the device id.
 */
final class KeyRequest implements TypedRequest {
    /**
     * This flag is only exposed through shouldFail(), and this class never reads it itself.
     */
    private final boolean shouldFail;
    private final boolean forceRefresh;

    KeyRequest(boolean shouldFail, boolean forceRefresh) {
        this.shouldFail = shouldFail;
        this.forceRefresh = forceRefresh;
    }

    boolean shouldFail() {
        return shouldFail;
    }

    @Override
    public boolean forceRefresh() {
        return forceRefresh;
    }

    @Override
    public Class getResponseType() {
        return DeviceResponse.class;
    }

    @Override
    public String getKeyName() {
        // The key is a constant, so every KeyRequest shares the same key whatever its flags.
        return "access.enroll.device_id";
    }
}
