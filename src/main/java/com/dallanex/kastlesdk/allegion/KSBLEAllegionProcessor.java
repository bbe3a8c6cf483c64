package com.dallanex.kastlesdk.allegion;

import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.logging.KSLogger;

/**
 * Opens an offline (Allegion) lock. Stand-in: the lock vendor's SDK is not part of this build
 * (KSOfflineLockPresenter stays out), so the lock is reported as not opened and scanning resumes.
 */
public class KSBLEAllegionProcessor {

    private static final String TAG = KSBLEAllegionProcessor.class.getCanonicalName();

    public void process(KSBLEDevice device) {
        KSLogger.i(null, TAG, "Offline lock " + device.getReaderId() + " not opened: no offline-lock SDK");
        KSBLEServiceEngine.getInstance().scheduleTasks(10L, 200L);
    }
}
