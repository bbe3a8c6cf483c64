/*
 * Timer step over the shared scanned-reader list of KSBLEServiceDataModel. It holds the model's
 * monitor only while it touches the list, and it hands the chosen device to the engine outside the
 * lock.
 */
package com.dallanex.kastlesdk.ble.process;

import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Every 200 ms: drops readers not seen for two seconds and hands the closest of the others to the
 * engine, as tapped when the reader advertised a tap.
 */
public class KSReaderProcessTimerTask extends TimerTask {

    @Override
    public void run() {
        KSBLEServiceDataModel model = KSBLEServiceDataModel.getInstance();
        ArrayList<KSBLEDevice> fresh = new ArrayList<>();
        synchronized (model) {
            List<KSBLEDevice> scanned = model.getScannedReaderInfoList();
            // Without a list, this tick does nothing.
            if (scanned == null) return;
            long now = System.currentTimeMillis();
            // Example: a reader scanned at 1,000 ms with now = 3,001 is 2,001 ms old, which is
            // over 2,000, so it is dropped. A reader exactly 2,000 ms old stays.
            scanned.removeIf(device -> now - device.getScanTime() > 2000L);
            fresh.addAll(scanned);
        }
        if (fresh.isEmpty()) return;
        // The closest device is picked from the copy and then removed from the shared list, so the
        // next tick cannot pick the same scan again. The others stay until they age out.
        KSBLEDevice device = KSBLEServiceHelper.findClosestDevice(fresh);
        synchronized (model) {
            model.getScannedReaderInfoList().remove(device);
        }
        // Only Dallanex readers can come through as tapped.
        boolean tapped = device instanceof KSBLEDallanexDevice && ((KSBLEDallanexDevice) device).isTappedFlag();
        KSBLEServiceEngine.getInstance().processDevice(device, tapped);
    }
}
