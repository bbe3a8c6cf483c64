/*
 * Keeps the screen-on flag in KSBLEServiceDataModel current. KSBLEManager.getScanConfiguration
 * reads that flag in mode two.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;

/**
 * Low power mode: scans while the screen is on and stops when it goes off.
 */
public class KSScreenActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KSBLEServiceDataModel model = KSBLEServiceDataModel.getInstance();
        // Screen on stamps both the on time and the low-power scanning time with the current time,
        // then reschedules the engine.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            model.setIsDeviceScreenActionOn(true);
            model.setDeviceScreenActionOnTime(System.currentTimeMillis());
            model.setLowPowerModeScanningTime(System.currentTimeMillis());
            KSBLEServiceEngine.getInstance().rescheduleTasks();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            model.setIsDeviceScreenActionOn(false);
            // Screen off clears the flag and the engine's scan state. Any other action is ignored.
            KSBLEServiceEngine.getInstance().clearScanState();
        }
    }
}
