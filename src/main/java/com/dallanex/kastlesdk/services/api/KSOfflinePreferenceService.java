/*
 * Pushes the locally stored preference model to the server and clears its pending flag once the
 * server accepts it. schedulePendingPreferenceSync queues a JobIntentService job whose
 * onHandleWork runs the same sync when the network is up.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

/**
 * Sends the preferences changed while offline; once the server took them they are no longer
 * pending. When there is no network the sync is queued as work that runs again later.
 */
public class KSOfflinePreferenceService extends JobIntentService {

    private static final String TAG = KSOfflinePreferenceService.class.getCanonicalName();

    public static void syncPendingPreferences() {
        // On an error the pending flag stays set, so a later sync sends the model again.
        KSUserPreferenceUtil.updatePreferences(KSUserPreferenceUtil.getPreferenceModel(), response -> {
            if (response.getError() == null) {
                KSUserPreferenceUtil.clearPreferenceDirty();
            } else {
                KSLogger.i(null, TAG, "Pending preferences not synced: " + response.getError().getDescription());
            }
        });
    }

    public static void schedulePendingPreferenceSync() {
        Context context = DallanexManager.getInstance().getAppContext();
        // Without an app context nothing is queued.
        if (context != null) {
            enqueueWork(context, KSOfflinePreferenceService.class, 1005, new Intent("SYNC_PREFERENCES"));
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Without network the job ends with nothing sent and the flag still set.
        if (Utils.isNetworkAvailable()) {
            syncPendingPreferences();
        }
    }
}
