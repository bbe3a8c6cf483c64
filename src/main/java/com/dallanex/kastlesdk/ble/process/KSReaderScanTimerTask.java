/*
 * Each run flips the scanning flag in KSBLEServiceDataModel and schedules the next run. Scanning
 * therefore alternates between a scan lasting getScanDuration and a 1,000 ms pause.
 */
package com.dallanex.kastlesdk.ble.process;

import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;

import java.util.TimerTask;

/**
 * One step of the scan cycle: starts a scan for the scan duration, or stops the running one and
 * schedules the next after a second.
 */
public class KSReaderScanTimerTask extends TimerTask {

    @Override
    public void run() {
        KSBLEServiceEngine engine = KSBLEServiceEngine.getInstance();
        KSBLEServiceDataModel model = KSBLEServiceDataModel.getInstance();
        if (model.isScanningInProgress()) {
            engine.stopScanning();
            model.setScanningInProgress(false);
            engine.scheduleScan(1000L);
        } else {
            // The duration is updated before the scan starts, so the start and the scheduled stop
            // use the new value.
            engine.updateScanDuration();
            // When the start fails, false is stored, so the next run tries to start again instead
            // of stopping.
            model.setScanningInProgress(engine.startScanning());
            model.setLastReaderScanStartTime(System.currentTimeMillis());
            engine.scheduleScan(engine.getScanDuration());
        }
    }
}
