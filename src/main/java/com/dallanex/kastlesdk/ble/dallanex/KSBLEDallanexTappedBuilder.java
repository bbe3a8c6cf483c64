/*
 * Sets the tapped flag and the start time on the scanned reader itself and returns it, so the flag
 * travels with that same object. Any device that is not a KSBLEDallanexDevice gives null.
 */
package com.dallanex.kastlesdk.ble.dallanex;

import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

/**
 * Turns the last scan of a reader the user tapped in the app into the device to connect to.
 */
public class KSBLEDallanexTappedBuilder {

    public KSBLEDevice buildTappedDeviceInstance(KSBLEDevice device) {
        if (!(device instanceof KSBLEDallanexDevice)) return null;
        KSBLEDallanexDevice tapped = (KSBLEDallanexDevice) device;
        // KSReaderProcessTimerTask reads this flag to pass the device on as tapped.
        tapped.setTappedFlag(true);
        tapped.setStartProcessingTime(System.currentTimeMillis());
        return tapped;
    }
}
