package com.dallanex.kastlesdk.allegion.model;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

/**
 * An offline (Allegion) lock seen in a scan.
 */
public class KSBLEAllegionDevice extends KSBLEDevice {
    public KSBLEAllegionDevice() {
        super("ALLEGION");
    }
}
