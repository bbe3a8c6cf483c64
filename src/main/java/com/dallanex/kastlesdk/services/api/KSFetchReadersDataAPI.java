/*
 * Turns the asynchronous KSAuthorizedReadersApi into a blocking call. Its callback stores the
 * response in a one-slot array and counts down a latch that the caller waits on for up to 61
 * seconds. On success the readers are written to the database, and the refresh time, virtual card,
 * in-memory reader list and offline lock settings are updated. The database is closed whatever
 * happens.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSAllegionCMSData;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the user's readers and replaces the stored ones (and the virtual card and the offline
 * lock settings) with them.
 * Blocks: call it off the main thread, which delivers the answer.
 */
public class KSFetchReadersDataAPI {

    private static final String TAG = KSFetchReadersDataAPI.class.getCanonicalName();

    public KSFetchReaderDataResponse fetchReaders(Context context) {
        // A final one-element array, so the lambda can hand the response back to this thread.
        final KSServiceResponse[] answer = new KSServiceResponse[1];
        final CountDownLatch latch = new CountDownLatch(1);
        new KSAuthorizedReadersApi(response -> {
            answer[0] = response;
            latch.countDown();
        }).execute();
        KSFetchReaderDataResponse result = new KSFetchReaderDataResponse();
        try {
            // If 61 seconds pass first, answer[0] stays null and the caller gets error 9001. An
            // interrupt ends the wait the same way and restores the thread's interrupt flag.
            latch.await(61, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Only KSAuthorizedReadersApi's success builds this type. A null or error response fails
        // here, nothing is stored, and the error is carried over.
        if (!(answer[0] instanceof KSFetchReaderDataResponse)) {
            result.setError(answer[0] == null ? Utils.createError(9001) : answer[0].getError());
            return result;
        }
        result = (KSFetchReaderDataResponse) answer[0];
        KSAppDatabase database = KSDatabaseUtil.buildDatabase(context);
        try {
            KSDatabaseUtil.insertAuthorizedReaders(database, result.getData());
            KSAppPreference.setReaderRefreshTime();
            // The virtual card is updated only when card details arrive. Otherwise the card stored
            // before stays.
            if (result.getData().getData().getCardDetails() != null) {
                KSAppPreference.setVirtualCard(result.getData().getData().getCardDetails().getVirtualCard());
            }
            KSBLEServiceDataModel.getInstance().setBLEReaderList(result.getData().getData().getAuthorizedReadersList());
            saveAllegionSettings(result.getData().getData().getAllegionCMSData());
        } finally {
            // The finally block closes the database even when a store step throws.
            KSDatabaseUtil.closeDatabase(database);
        }
        KSLogger.i(null, TAG, "Readers data stored");
        return result;
    }

    /** The offline (Allegion) lock settings of the user's building; without them offline locks are off. */
    private static void saveAllegionSettings(KSAllegionCMSData allegion) {
        // The supported flag is saved first and depends only on whether the data is present. When
        // the data is missing, the keys and tokens saved earlier stay stored.
        KSAppPreference.saveAllegion2LockSupported(allegion != null);
        if (allegion == null) return;
        KSAppPreference.saveAllegionSubscriptionKey(allegion.getSubscriptionKey());
        KSAppPreference.saveAllegionIntegrationID(allegion.getItegrationId());
        KSAppPreference.saveAllegionIdToken(allegion.getAllegionIdToken());
        KSAppPreference.saveAllegionAccessToken(allegion.getAllegionAccessToken());
        KSAppPreference.saveAllegionCredentialsID(allegion.getCredentialId());
    }
}
