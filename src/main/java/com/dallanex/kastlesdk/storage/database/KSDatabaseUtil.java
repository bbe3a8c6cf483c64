/*
 * Wraps the Room database in static helpers that build and close it, read rows through its single
 * readers DAO, and replace all stored data from an authorized-readers response. Every helper
 * accepts a null database and then either does nothing or returns null, so callers get null rather
 * than an empty list when there is no database. insertAuthorizedReaders wipes every table before
 * writing a new data set, and setDefaultFloor is the one targeted update.
 */
package com.dallanex.kastlesdk.storage.database;

import android.content.Context;

import androidx.room.Room;

import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSElevatorDetailNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;

import java.util.List;

public class KSDatabaseUtil {

    private static final String TAG = KSDatabaseUtil.class.getName();

    /**
     * A null context returns null instead of throwing. Each call builds a separate instance on the
     * same "dallanexSdk-db" file, so callers must keep the one they get and close it with
     * closeDatabase.
     */
    public static KSAppDatabase buildDatabase(Context context) {

        KSAppDatabase database = null;
        if (context != null) {
            // The four migrations chain versions 1 through 5, the version KSAppDatabase_Impl
            // declares; an older file upgrades one step at a time, and a version with no path
            // makes Room fail the open.
            database = Room
                    .databaseBuilder(context, KSAppDatabase.class, "dallanexSdk-db")
                    .addMigrations(KSAppDatabase.MIGRATION_1_2, KSAppDatabase.MIGRATION_2_3, KSAppDatabase.MIGRATION_3_4, KSAppDatabase.MIGRATION_4_5)
                    .build();
        }
        return database;
    }

    /**
     * The builder does not allow main-thread queries, so this and the other DAO reads must run off
     * the main thread or Room throws.
     */
    public static List<KSReaderNetworkData> getReaders(KSAppDatabase database) {

        return database != null ? database.readersDao().getReadersData() : null;
    }

    public static List<KSBuildingLocationNetworkData> getGeofences(KSAppDatabase database) {

        return database != null ? database.readersDao().getGeoFenceData() : null;
    }

    public static List<KSElevatorBuildingData> getElevatorBuildings(KSAppDatabase database) {

        return database != null ? database.readersDao().getElevatorBuildingDetails() : null;
    }

    public static List<KSElevatorFloorData> getElevatorFloors(KSAppDatabase database) {

        return database != null ? database.readersDao().getElevatorFloorDetails() : null;
    }

    public static List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions(KSAppDatabase database) {

        return database != null ? database.readersDao().getReaderInstSubscriptions() : null;
    }

    public static KSReaderNetworkData getReaderByReaderId(KSAppDatabase database, int readerId) {

        return database != null ? database.readersDao().getReaderDataByReaderId(readerId) : null;
    }

    public static void closeDatabase(KSAppDatabase database) {

        // After close, further DAO calls on this instance fail, so callers need a new instance
        // from buildDatabase.
        if (database != null)
            database.close();
    }

    public static KSBuildingLocationNetworkData getGeofenceByBuildingId(KSAppDatabase database, int buildingId) {

        return database != null ? database.readersDao().getGeoFenceDataForBuildingId(buildingId) : null;
    }

    public static KSElevatorBuildingData getElevatorBuildingByBuildingId(KSAppDatabase database, Integer buildingId) {

        return database != null ? database.readersDao().getElevatorBuildingDetailByBuildingId(buildingId) : null;
    }

    public static List<KSElevatorFloorData> getElevatorFloorsByBuildingId(KSAppDatabase database, Integer buildingId) {

        return database != null ? database.readersDao().getElevatorFloorDetailsByBuildingId(buildingId) : null;
    }

    public static void setDefaultFloor(KSAppDatabase database, Integer buildingId, Integer floorID) {

        if (database != null) {
            // The default row for buildingId is unset first, so when floorID names that same floor
            // it ends up default again after the second step.
            KSElevatorFloorData previousDefaultElevatorFloorDetail = database.readersDao().getPreviousDefaultFloorForBuildingID(buildingId);
            if (previousDefaultElevatorFloorDetail != null) {
                previousDefaultElevatorFloorDetail.setDefaultFloor(false);
                database.readersDao().updateDefaultFloor(previousDefaultElevatorFloorDetail);
            }


            // A null result means no such floor; this step is skipped, and the clearing above has
            // still taken effect.
            KSElevatorFloorData defaultElevatorFloorDetail = database.readersDao().getElevatorFloorByFloorID(floorID);
            if (defaultElevatorFloorDetail != null) {
                defaultElevatorFloorDetail.setDefaultFloor(true);
                database.readersDao().updateDefaultFloor(defaultElevatorFloorDetail);
            }

        }
    }

    public static void insertAuthorizedReaders(KSAppDatabase database, KSAuthorizedReadersNetworkResponse authorizedReadersNetworkResponse) {

        KSLogger.i(null, TAG, "Insert Data...");
        if (database != null) {
            KSLogger.i(null, TAG, "Clear data of database");
            // Every table is emptied first, so the response replaces stored data rather than
            // merging with it; if the check below fails, the database is left empty.
            database.clearAllTables();
            List<KSReaderNetworkData> KSReaders = authorizedReadersNetworkResponse.getData().getAuthorizedReadersList();
            List<KSBuildingLocationNetworkData> authorizedBuildings = authorizedReadersNetworkResponse.getData().getBuildingLocations();

            // Both lists must be present; if either is null, nothing is inserted, including keys,
            // elevator rows and subscriptions.
            if (KSReaders != null && authorizedBuildings != null) {
                database.readersDao().insertAll(KSReaders);
                database.readersDao().insertBuildingsData(authorizedBuildings);

                for (KSReaderNetworkData KSReader : KSReaders) {
                    List<KSValidKeyNetworkData> validKeys = KSReader.getValidKeys();
                    if (validKeys != null) {
                        int readerId = KSReader.getReaderId();
                        for (KSValidKeyNetworkData validKey : validKeys) {
                            // Keys link to readers only through this column, so each key is
                            // stamped before insert; for example, reader 12 with three keys
                            // produces three keys rows with readerId 12.
                            validKey.setReaderId(readerId);
                        }
                        database.readersDao().insertKeysData(validKeys);
                    }
                }

                //ELEVATOR DETAILS
                List<KSElevatorDetailNetworkData> elevatorDetails = authorizedReadersNetworkResponse.getData().getElevatorDetails();
                // A null or empty elevator list skips both elevator tables; floors are derived
                // together with the response's default floors, so isDefaultFloor is set at insert
                // time.
                if (elevatorDetails != null && elevatorDetails.size() > 0) {
                    List<KSElevatorBuildingData> elevatorBuildingDetails = KSBLEServiceHelper.toElevatorBuildingData(elevatorDetails);
                    database.readersDao().insertElevatorBuildingDetails(elevatorBuildingDetails);

                    List<KSElevatorFloorData> elevatorFloorDetails = KSBLEServiceHelper.toElevatorFloorData(elevatorDetails, authorizedReadersNetworkResponse.getData().getDefaultFloors());
                    if (elevatorFloorDetails != null && elevatorFloorDetails.size() > 0) {
                        database.readersDao().insertElevatorFloorDetails(elevatorFloorDetails);
                    }
                }
                //READER_INST_SUBSCRIPTION
                List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptionDetails = authorizedReadersNetworkResponse.getData().getReaderInstSubscriptions();
                // A null or empty subscription list leaves reader_inst_subscription empty after
                // the earlier clear.
                if (readerInstSubscriptionDetails != null && readerInstSubscriptionDetails.size() > 0) {
                    database.readersDao().insertReaderInstSubscription(readerInstSubscriptionDetails);
                }
            }
        }
    }
}
