/*
 * Lets the host register and remove a reader callback, and open the door of a given reader model.
 */
package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.ble.KSBLECallback;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;

/**
 * Reader events and door opening for the host.
 */
public interface KSReaderInteractor {
    void registerReaderCallback(KSBLECallback callback);

    void unregisterReaderCallback();

    void openDoorForIntentType(KSBLEReaderModel readerModel);
}
