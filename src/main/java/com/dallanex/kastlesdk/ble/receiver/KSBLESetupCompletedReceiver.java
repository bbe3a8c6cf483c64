/*
 * On the broadcast, marks initialization done and then starts the engine, but only when
 * KSBLEServiceDataModel reports setup complete. Otherwise the broadcast is ignored, and a later
 * one can try again.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;

/**
 * Starts scanning once the stored readers are loaded (local "SETUP_BLE_MODEL" broadcast).
 */
public class KSBLESetupCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KSBLEServiceDataModel model = KSBLEServiceDataModel.getInstance();
        if (model.isSetupCompleted()) {
            model.setIsInitializationDone(true);
            KSBLEServiceEngine.getInstance().startEngine();
        }
    }
}
