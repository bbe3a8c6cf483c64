/*
 * Declares the two events a host must handle. onModelReceived has a default body that delegates to
 * BleCallbackDefaults, so implementers may leave it out.
 */
package com.dallanex.kastlesdk.ble;

import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;

/**
 * Reader events for the host: a reader in range (with its zone) and reader errors.
 */
public interface KSBLECallback {
    void onReaderDetected(KSBLEReaderModel readerModel);

    void onReaderError(KSBLEReaderErrorModel errorModel);

    default void onModelReceived(KSBLEReaderModel readerModel) {
        BleCallbackDefaults.onModelReceivedDefault(this, readerModel);
    }
}
