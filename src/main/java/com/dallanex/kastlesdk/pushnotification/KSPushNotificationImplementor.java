/*
 * Handles push events for the SDK. A new token is always saved, and it is sent through
 * KSUpdateDeviceIdApi only for a registered user. A received message queues a readers refresh
 * through KSUpdateReadersDataService, also only for a registered user.
 */
package com.dallanex.kastlesdk.pushnotification;

import android.content.Intent;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.KSPushNotificationInteractor;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSUpdateDeviceIdApi;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * Push messages for the SDK: a new token is stored and sent to the server; a message means the
 * user's access changed, so the readers are fetched again.
 */
public class KSPushNotificationImplementor implements KSPushNotificationInteractor {

    private static final String TAG = KSPushNotificationImplementor.class.getCanonicalName();

    @Override
    public void processToken(String token) {
        // Saved even when no user is registered, so the stored token is always the newest one
        // received.
        KSAppPreference.setFCMToken(token);
        if (KSBLEUtil.isUserRegistered()) {
            // The result is only logged; a failed update is not retried here.
            new KSUpdateDeviceIdApi(response -> KSLogger.i(null, TAG,
                    response.getError() == null ? "Device id updated" : "Device id not updated")).execute();
        }
    }

    @Override
    public void processReceivedMessage(String message) {
        KSLogger.i(null, TAG, "Push message received");
        if (KSBLEUtil.isUserRegistered()) {
            // The message text is never read, so any message triggers the refresh. The app context
            // comes from DallanexManager because no Context is passed in.
            KSUpdateReadersDataService.enqueue(DallanexManager.getInstance().getAppContext(),
                    new Intent("FETCH_READERS_DATA"));
        }
    }
}
