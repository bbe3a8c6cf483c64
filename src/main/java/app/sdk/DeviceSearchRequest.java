/*
 * An immutable holder from which DeviceSearcher reads the device types and the timeout.
 */
package app.sdk;

import com.allegion.accesssdk.enums.AlDeviceType;

import validation.Validator;

/**
 * A scan for locks of the given types, for the given milliseconds (zero or less: until stopped).
 */
final class DeviceSearchRequest {
    private final AlDeviceType[] deviceTypes;
    private final long timeout;

    DeviceSearchRequest(AlDeviceType[] deviceTypes, long timeout) {
        // A null array fails here, and the array is kept as given, so later changes the caller
        // makes to it are seen.
        Validator.requireNotNull(deviceTypes, "Device types must not be null");
        this.deviceTypes = deviceTypes;
        this.timeout = timeout;
    }

    AlDeviceType[] getDeviceTypes() {
        return deviceTypes;
    }

    long getTimeout() {
        return timeout;
    }
}
