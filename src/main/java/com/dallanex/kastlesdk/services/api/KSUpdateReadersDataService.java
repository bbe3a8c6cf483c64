/*
 * Handles queued background work that refreshes reader data from the server. enqueue hands an
 * Intent to JobIntentService, and onHandleWork acts only on the FETCH_READERS_DATA action. It
 * calls KSFetchReadersDataAPI synchronously on the service's worker thread. When the fetch
 * succeeds with data, it refreshes the geofences and then the Allegion lock setup.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dallanex.kastlesdk.allegion.KSAllegionInitService;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSUpdateReadersDataService extends JobIntentService {

    private static final String logTag = KSUpdateReadersDataService.class.getCanonicalName();

    public static void enqueue(Context context, Intent work) {
        // Every call uses the same job id, as JobIntentService expects for one service class.
        enqueueWork(context, KSUpdateReadersDataService.class, 1000, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Intents with a null or unknown action are dropped without logging.
        if (intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "FETCH_READERS_DATA":
                if (Utils.isNetworkAvailable()) {
                    KSFetchReadersDataAPI fetchReadersDataAPI = new KSFetchReadersDataAPI();
                    KSFetchReaderDataResponse response = fetchReadersDataAPI.fetchReaders(this);
                    if (response.isSuccess()) {
                        if (response.getData() != null) {
                            KSGeofenceUtil.updateGeofences(KSUpdateReadersDataService.this);
                            initAllegionLocks();
                        }
                    }
                } else {
                    // With no network the work is only logged; nothing queues it again.
                    KSLogger.i(null, logTag, "No Network....Please try later.");
                }
                break;
        }
    }

    /**
     * Allegion setup runs only when the stored preference marks those locks as supported.
     */
    private void initAllegionLocks() {
        if (KSAppPreference.isAllegion2LocksSupported()) {
            KSAllegionInitService.initialize();
        }
    }
}
