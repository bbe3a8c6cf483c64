/*
 * A reply carrying one device id; nothing in this class assigns deviceId, so it is null unless set
 * reflectively.
 */
package app.tortanix.payload;

import java.io.Serializable;
import java.util.UUID;

/**
 * The id the server gave this device when it registered its public key.
 */
public class DeviceResponse implements Serializable {
    private UUID deviceId;

    public UUID getDeviceId() {
        return deviceId;
    }
}
