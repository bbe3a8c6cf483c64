/*
 * Keeps the timeout read from a ProductOptionsView and requires on construction that the source's
 * device types are not null.
 */
package app.sdk;

import app.filter.ProductOptionsView;

import com.allegion.accesssdk.enums.AlDeviceType;

import validation.Validator;

final class DeviceConfig {

    private final long timeout;

    public DeviceConfig(ProductOptionsView source) {
        // Only checked here, the device types are not kept
        final AlDeviceType[] deviceTypes = Validator.requireNotNull(source.getDeviceTypes(),
                "Device types must not be null");

        // Copied as given with no range check, so a zero or negative timeout passes through.
        this.timeout = source.getTimeout();
    }

    public long getTimeout() {
        return timeout;
    }
}
