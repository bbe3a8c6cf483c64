/*
 * One-method callback that carries the reader error model of a failed BLE process.
 */
package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;

/**
 * Told by {@link DallanexManager#notifyBLEFailure} when the BLE process fails and needs a restart.
 */
public interface KSBLEFailureCallback {
    void onBLEProcessFailed(KSBLEReaderErrorModel errorModel);
}
