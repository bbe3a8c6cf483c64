/*
 * Lets a caller take each found device in place of the shared data model.
 */
package com.dallanex.kastlesdk.ble.bluetooth;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

/**
 * Receives each authorized reader a scan finds.
 */
public interface KSBLEDeviceScanCallback {
    void onScanBLEDevice(KSBLEDevice device);
}
