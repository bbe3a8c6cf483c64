/*
 * Runs as a JobIntentService, so queued intents are handled off the main thread one after another.
 * Each job opens its own database through KSDatabaseUtil and closes it in a finally block. The
 * model step does all its reads before calling model.initialize, then fills the model in one run
 * of setters and ends with setSetupCompleted(true).
 */
package com.dallanex.kastlesdk.storage.database;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.List;

/**
 * Database work off the main thread: "SETUP_BLE_MODEL" loads the stored readers (with their keys),
 * buildings and elevators into {@link KSBLEServiceDataModel} and announces it with a local
 * "SETUP_BLE_MODEL" broadcast; "CLEAR_USER_DATA" empties the database.
 */
public class KSReadersDatabaseService extends JobIntentService {

    private static final String TAG = KSReadersDatabaseService.class.getCanonicalName();

    /**
     * Only forwards to enqueueWork.
     */
    public static void enqueue(Context context, Intent work) {
        enqueueWork(context, work);
    }

    public static void enqueueWork(Context context, Intent work) {
        // Job ID 1002 ties all work to this service; JobIntentService expects the same ID for
        // every enqueue of one service class.
        enqueueWork(context, KSReadersDatabaseService.class, 1002, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // An intent without an action is dropped before any database is opened.
        if (intent.getAction() == null) return;
        KSAppDatabase database = KSDatabaseUtil.buildDatabase(this);
        try {
            if ("CLEAR_USER_DATA".equals(intent.getAction())) {
                // Empties every table at once; the in-memory BLE model is not touched here.
                database.clearAllTables();
                KSLogger.i(null, TAG, "Cleared readers database");
            } else if ("SETUP_BLE_MODEL".equals(intent.getAction())) {
                setupModel(database);
                // Sent only after setupModel returns normally, so receivers see a filled model; if
                // setupModel throws, no broadcast goes out.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SETUP_BLE_MODEL"));
            }
        } finally {
            KSDatabaseUtil.closeDatabase(database);
        }
    }

    /** Loads the stored data into the BLE service's model. */
    static void setupModel(KSAppDatabase database) {
        KSBLEServiceDataModel model = KSBLEServiceDataModel.getInstance();
        // Readers come back without their keys, which sit in a separate table.
        List<KSReaderNetworkData> readers = KSDatabaseUtil.getReaders(database);
        for (KSReaderNetworkData reader : readers) {
            // One keys query per reader, so N readers cost N extra queries.
            reader.setValidKeys(database.readersDao().getKeysByReaderId(reader.getReaderId()));
        }
        // Elevator buildings are built from subscriptions, building rows and floor rows before any
        // reader is linked to them.
        List<KSElevatorBuilding> elevatorBuildings = KSBLEServiceHelper.buildElevatorBuildings(
                KSDatabaseUtil.getReaderInstSubscriptions(database),
                KSDatabaseUtil.getElevatorBuildings(database), KSDatabaseUtil.getElevatorFloors(database));
        // Reads the subscriptions again rather than reusing the list from the call above; both
        // helper calls change the readers before the model is touched.
        KSBLEServiceHelper.markTouchlessElevatorSupport(KSDatabaseUtil.getReaderInstSubscriptions(database), readers);
        KSBLEServiceHelper.assignElevatorBuildings(readers, elevatorBuildings);
        // The card comes from preferences, not from the database.
        KSCardDetailsNetworkData cardDetails = new KSCardDetailsNetworkData();
        cardDetails.setVirtualCard(KSAppPreference.getVirtualCard());
        // Runs after all database reads, so a read that throws leaves the previous model as it
        // was.
        model.initialize();
        model.setBLEReaderList(readers);
        model.setBuildingLocationList(KSDatabaseUtil.getGeofences(database));
        model.setElevatorBuildingList(elevatorBuildings);
        model.setHandsFreeEnableInstIdList(KSUserPreferenceUtil.getHandsFreeEnableInstIds());
        model.setCardDetails(cardDetails);
        // Set last, so anything checking it finds the lists above already in place.
        model.setSetupCompleted(true);
    }
}
