/*
 * A mutable holder read by PlatinumDevice.sendPayload; the setter returns this for chaining, and
 * the payload stays null until it is set.
 */
package app.sdk;

import app.filter.AccessPayload;

/**
 * The payload to send to a lock.
 */
public class PayloadSource {
    private AccessPayload payload;

    public PayloadSource setPayload(AccessPayload payload) {
        this.payload = payload;
        return this;
    }

    public AccessPayload getPayload() {
        return payload;
    }
}
