/*
 * Implementers return two UUIDs: the subscription key and the device id.
 */
package listener;

import java.util.UUID;

/**
 * What a session of the offline-lock SDK tells about the device it runs on.
 */
public interface DeviceIdentity {
    UUID getSubscriptionKey();

    UUID getDeviceId();
}
