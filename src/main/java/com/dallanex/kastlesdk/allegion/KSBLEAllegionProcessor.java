/*
 * Casts the scanned device to KSBLEAllegionDevice and hands its inner lock device to a new
 * KSOfflineLockPresenter; the anonymous callback decides what the BLE engine does next.
 */
package com.dallanex.kastlesdk.allegion;

import com.dallanex.kastlesdk.allegion.model.KSBLEAllegionDevice;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.logging.KSLogger;

/**
 * Opens an offline (Allegion) lock through {@link KSOfflineLockPresenter}; when the attempt ends,
 * scanning resumes. An opened lock records the door open on its reader and is reported opened, as a
 * reader whose credentials were written; the host hears why a lock was not opened.
 */
public class KSBLEAllegionProcessor {

    private static final String TAG = KSBLEAllegionProcessor.class.getCanonicalName();

    public void process(KSBLEDevice device) {
        // The cast throws ClassCastException for any other KSBLEDevice, so only offline-lock
        // devices may reach this method.
        new KSOfflineLockPresenter().unlockDevice(((KSBLEAllegionDevice) device).getAllegionDevice(), new KSAllegionUnlockCallback() {
            @Override
            public void success() {
                KSLogger.i(null, TAG, "Offline lock " + device.getReaderId() + " opened");
                // The door-open time is stamped before processDevice runs; a device without an
                // authorize reader skips the stamp.
                if (device.getAuthorizeReader() != null) device.getAuthorizeReader().setDoorOpenTime(System.currentTimeMillis());
                KSBLEServiceEngine.getInstance().processDevice(device, true);
                // Both outcomes reschedule the engine with the same arguments, so scanning resumes
                // however the attempt ends.
                KSBLEServiceEngine.getInstance().scheduleTasks(10L, 200L);
            }

            @Override
            public void failure(String message) {
                KSLogger.i(null, TAG, "Offline lock " + device.getReaderId() + " not opened: " + message);
                // The failure message goes to KSBLEManager, which tells the host why the lock
                // stayed shut.
                KSBLEManager.getInstance().onDeviceNotOpened(message);
                KSBLEServiceEngine.getInstance().scheduleTasks(10L, 200L);
            }
        });
    }
}
