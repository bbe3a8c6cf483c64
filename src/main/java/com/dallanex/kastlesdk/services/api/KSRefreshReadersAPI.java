package com.dallanex.kastlesdk.services.api;

import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSRefreshReadersResponse;

/**
 * Fetches and stores the user's readers on a worker thread ({@link KSFetchReadersDataAPI}) and
 * answers on the main thread.
 */
public class KSRefreshReadersAPI {

    private final KSServiceCallback callback;

    public KSRefreshReadersAPI(KSServiceCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        new Thread(() -> {
            KSFetchReaderDataResponse fetched = new KSFetchReadersDataAPI()
                    .fetchReaders(DallanexManager.getInstance().getAppContext());
            KSRefreshReadersResponse response = new KSRefreshReadersResponse();
            response.setError(fetched.getError());
            response.setSuccess(fetched.getError() == null);
            if (fetched.getData() != null) response.setSuccessMessage(fetched.getData().getMessage());
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
        }).start();
    }
}
