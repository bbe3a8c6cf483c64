/*
 * Runs the reader fetch on a new background thread. Only when the fetch succeeds with data does it
 * refresh geofences and, if enabled, start KSAllegionInitService. It then builds a
 * KSRefreshReadersResponse and posts the callback to the main looper.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.allegion.KSAllegionInitService;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSRefreshReadersResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * Fetches and stores the user's readers on a worker thread ({@link KSFetchReadersDataAPI}), goes on
 * as the SDK's queued readers sync ({@link KSUpdateReadersDataService}) does (geofences, offline-lock
 * enrolment), and answers on the main thread.
 */
public class KSRefreshReadersAPI {

    /**
     * Called once per execute, always on the main thread.
     */
    private final KSServiceCallback callback;

    public KSRefreshReadersAPI(KSServiceCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        // Each call starts its own thread, so two calls run two fetches at the same time.
        new Thread(() -> {
            KSFetchReaderDataResponse fetched = new KSFetchReadersDataAPI()
                    .fetchReaders(DallanexManager.getInstance().getAppContext());
            if (fetched.isSuccess() && fetched.getData() != null) {
                KSGeofenceUtil.updateGeofences(DallanexManager.getInstance().getAppContext());
                if (KSAppPreference.isAllegion2LocksSupported()) KSAllegionInitService.initialize();
            }
            KSRefreshReadersResponse response = new KSRefreshReadersResponse();
            // Success mirrors the error: no error means success, even when data is null.
            response.setError(fetched.getError());
            response.setSuccess(fetched.getError() == null);
            if (fetched.getData() != null) response.setSuccessMessage(fetched.getData().getMessage());
            // Posting to the main looper lets callers touch UI inside the callback.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
        }).start();
    }
}
