/*
 * Implements the host-facing KSReaderInteractor by forwarding each call to the KSBLEManager
 * singleton. It keeps no state of its own.
 */
package com.dallanex.kastlesdk.ble;

import com.dallanex.kastlesdk.KSReaderInteractor;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;

/**
 * Hands the host's reader calls to {@link KSBLEManager}.
 */
public class KSReaderInteractorImplementor implements KSReaderInteractor {

    @Override
    public void registerReaderCallback(KSBLECallback callback) {
        KSBLEManager.getInstance().registerReaderCallback(callback);
    }

    @Override
    public void unregisterReaderCallback() {
        KSBLEManager.getInstance().unregisterReaderCallback();
    }

    /**
     * An intent-type open is handled as a tap: the model goes to connectToDevice, which ignores
     * null.
     */
    @Override
    public void openDoorForIntentType(KSBLEReaderModel readerModel) {
        KSBLEManager.getInstance().connectToDevice(readerModel);
    }
}
