/*
 * Supplies a fallback for a received reader model that ignores both arguments and only writes a
 * debug log entry.
 */
package com.dallanex.kastlesdk.ble;

import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.logging.KSLogger;

public abstract class BleCallbackDefaults {

    private static final String LOG_TAG = "KSBLECallback";

    public static void onModelReceivedDefault(KSBLECallback callback, KSBLEReaderModel model) {
        KSLogger.d(null, LOG_TAG, "Subscriber does not provide behavior for this");
    }

}
