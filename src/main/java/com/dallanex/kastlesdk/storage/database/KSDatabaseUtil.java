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

        KSAppDatabase sampleDataBase = null;
        if (context != null) {
            sampleDataBase = Room
                    .databaseBuilder(context, KSAppDatabase.class, "dallanexSdk-db")
                    .addMigrations(KSAppDatabase.MIGRATION_1_2, KSAppDatabase.MIGRATION_2_3, KSAppDatabase.MIGRATION_3_4, KSAppDatabase.MIGRATION_4_5)
                    .build();
        }
        return sampleDataBase;
    }

    public static List<KSReaderNetworkData> getReaders(KSAppDatabase sampleDataBase) {

        // Like every getter below, this returns null, not an empty list, when no database is
        // given. Callers must check for both.
        return sampleDataBase != null ? sampleDataBase.readersDao().getReadersData() : null;
    }

    public static List<KSBuildingLocationNetworkData> getGeofences(KSAppDatabase sampleDataBase) {

        return sampleDataBase != null ? sampleDataBase.readersDao().getGeoFenceData() : null;
    }

    public static List<KSElevatorBuildingData> getElevatorBuildings(KSAppDatabase sampleDataBase) {

        return sampleDataBase != null ? sampleDataBase.readersDao().getElevatorBuildingDetails() : null;
    }

    public static List<KSElevatorFloorData> getElevatorFloors(KSAppDatabase sampleDataBase) {

        return sampleDataBase != null ? sampleDataBase.readersDao().getElevatorFloorDetails() : null;
    }

    public static List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions(KSAppDatabase sampleDataBase) {

        return sampleDataBase != null ? sampleDataBase.readersDao().getReaderInstSubscriptions() : null;
    }

    public static KSReaderNetworkData getReaderByReaderId(KSAppDatabase sampleDataBase, int readerId) {

        return sampleDataBase != null ? sampleDataBase.readersDao().getReaderDataByReaderId(readerId) : null;
    }

    public static void closeDatabase(KSAppDatabase sampleDataBase) {

        if (sampleDataBase != null)
            sampleDataBase.close();
    }

    public static KSBuildingLocationNetworkData getGeofenceByBuildingId(KSAppDatabase sampleDataBase, int buildingId) {

        return sampleDataBase != null ? sampleDataBase.readersDao().getGeoFenceDataForBuildingId(buildingId) : null;
    }

    public static KSElevatorBuildingData getElevatorBuildingByBuildingId(KSAppDatabase sampleDataBase, Integer buildingId) {

        return sampleDataBase != null ? sampleDataBase.readersDao().getElevatorBuildingDetailByBuildingId(buildingId) : null;
    }

    public static List<KSElevatorFloorData> getElevatorFloorsByBuildingId(KSAppDatabase sampleDataBase, Integer buildingId) {

        return sampleDataBase != null ? sampleDataBase.readersDao().getElevatorFloorDetailsByBuildingId(buildingId) : null;
    }

    public static void setDefaultFloor(KSAppDatabase sampleDataBase, Integer buildingId, Integer floorID) {

        if (sampleDataBase != null) {
            // The old default is cleared before the new one is set, so at most one floor is marked
            // default. If floorID is already the default, the second lookup reads it back as false
            // and sets it true again.
            KSElevatorFloorData previousDefaultElevatorFloorDetail = sampleDataBase.readersDao().getPreviousDefaultFloorForBuildingID(buildingId);
            if (previousDefaultElevatorFloorDetail != null) {
                previousDefaultElevatorFloorDetail.setDefaultFloor(false);
                sampleDataBase.readersDao().updateDefaultFloor(previousDefaultElevatorFloorDetail);
            }


            // If floorID matches no row, the previous default has already been cleared, and the
            // building is left with no default floor.
            KSElevatorFloorData defaultElevatorFloorDetail = sampleDataBase.readersDao().getElevatorFloorByFloorID(floorID);
            if (defaultElevatorFloorDetail != null) {
                defaultElevatorFloorDetail.setDefaultFloor(true);
                sampleDataBase.readersDao().updateDefaultFloor(defaultElevatorFloorDetail);
            }

        }
    }

    /**
     * authorizedReadersNetworkResponse and its data must be non-null, because neither is checked
     * before use. The call must run off the main thread, because clearAllTables does.
     */
    public static void insertAuthorizedReaders(KSAppDatabase sampleDataBase, KSAuthorizedReadersNetworkResponse authorizedReadersNetworkResponse) {

        KSLogger.i(null, TAG, "Insert Data...");
        if (sampleDataBase != null) {
            KSLogger.i(null, TAG, "Clear data of database");
            // Every table is emptied first, even when the response lists turn out to be null. In
            // that case the database stays empty rather than keeping old data.
            sampleDataBase.clearAllTables();
            List<KSReaderNetworkData> KSReaders = authorizedReadersNetworkResponse.getData().getAuthorizedReadersList();
            List<KSBuildingLocationNetworkData> authorizedBuildings = authorizedReadersNetworkResponse.getData().getBuildingLocations();

            // Readers and buildings are inserted only as a pair. If either list is null, no keys,
            // elevators or subscriptions are stored either.
            if (KSReaders != null && authorizedBuildings != null) {
                sampleDataBase.readersDao().insertAll(KSReaders);
                sampleDataBase.readersDao().insertBuildingsData(authorizedBuildings);

                for (KSReaderNetworkData KSReader : KSReaders) {
                    List<KSValidKeyNetworkData> validKeys = KSReader.getValidKeys();
                    if (validKeys != null) {
                        int readerId = KSReader.getReaderId();
                        for (KSValidKeyNetworkData validKey : validKeys) {
                            // Each key row carries the id of its reader, so a reader with id 12
                            // and three keys yields three keys rows with readerId 12.
                            validKey.setReaderId(readerId);
                        }
                        sampleDataBase.readersDao().insertKeysData(validKeys);
                    }
                }

                //ELEVATOR DETAILS
                List<KSElevatorDetailNetworkData> elevatorDetails = authorizedReadersNetworkResponse.getData().getElevatorDetails();
                // Floors are only derived when elevator details exist. The default floors from the
                // response decide which rows get the default flag.
                if (elevatorDetails != null && elevatorDetails.size() > 0) {
                    List<KSElevatorBuildingData> elevatorBuildingDetails = KSBLEServiceHelper.toElevatorBuildingData(elevatorDetails);
                    sampleDataBase.readersDao().insertElevatorBuildingDetails(elevatorBuildingDetails);

                    List<KSElevatorFloorData> elevatorFloorDetails = KSBLEServiceHelper.toElevatorFloorData(elevatorDetails, authorizedReadersNetworkResponse.getData().getDefaultFloors());
                    if (elevatorFloorDetails != null && elevatorFloorDetails.size() > 0) {
                        sampleDataBase.readersDao().insertElevatorFloorDetails(elevatorFloorDetails);
                    }
                }
                //READER_INST_SUBSCRIPTION
                List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptionDetails = authorizedReadersNetworkResponse.getData().getReaderInstSubscriptions();
                if (readerInstSubscriptionDetails != null && readerInstSubscriptionDetails.size() > 0) {
                    sampleDataBase.readersDao().insertReaderInstSubscription(readerInstSubscriptionDetails);
                }
            }
        }
    }
}
