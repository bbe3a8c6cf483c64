/*
 * Adds to the shared scanned-device fields the lock object from the offline-lock scan, and passes
 * "ALLEGION" as the device type to the base constructor.
 */
package com.dallanex.kastlesdk.allegion.model;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

import app.sdk.PlatinumDevice;

/**
 * An offline (Allegion) lock seen in a scan.
 */
public class KSBLEAllegionDevice extends KSBLEDevice {
    /**
     * Null until a setter call stores the scanned lock.
     */
    private PlatinumDevice allegionDevice;

    public KSBLEAllegionDevice() {
        super("ALLEGION");
    }

    public PlatinumDevice getAllegionDevice() {
        return allegionDevice;
    }

    public void setAllegionDevice(PlatinumDevice allegionDevice) {
        this.allegionDevice = allegionDevice;
    }
}
