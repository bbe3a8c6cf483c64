/*
 * Marks a tapped offline-lock scan with the time its processing starts and returns that same
 * object. Any device that is not a KSBLEAllegionDevice gives null.
 */
package com.dallanex.kastlesdk.allegion;

import com.dallanex.kastlesdk.allegion.model.KSBLEAllegionDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

/**
 * Turns the last scan of an offline lock the user tapped in the app into the device to open.
 */
public class KSBLEAllegionTappedBuilder {

    public KSBLEDevice buildTappedDeviceInstance(KSBLEDevice device) {
        if (!(device instanceof KSBLEAllegionDevice)) return null;
        device.setStartProcessingTime(System.currentTimeMillis());
        return device;
    }
}
