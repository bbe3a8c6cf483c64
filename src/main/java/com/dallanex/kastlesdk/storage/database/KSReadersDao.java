/*
 * Declares every read and write on the readers database. The network model classes serve directly
 * as row types for readers, keys, geofences and subscriptions, while storage models serve for
 * elevator buildings and floors. KSReadersDatabaseService reaches it through database.readersDao()
 * to load the keys for each reader.
 */
package com.dallanex.kastlesdk.storage.database;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;

import java.util.List;

/**
 * Reads and writes the readers database; {@link KSReadersDao_Impl} is its Room implementation.
 */
public interface KSReadersDao {
    void insert(KSReaderNetworkData item);
    void insertAll(List<KSReaderNetworkData> list);
    void insertKeysData(List<KSValidKeyNetworkData> list);
    void insertBuildingsData(List<KSBuildingLocationNetworkData> list);
    void insertElevatorBuildingDetails(List<KSElevatorBuildingData> list);
    void insertElevatorFloorDetails(List<KSElevatorFloorData> list);
    void insertReaderInstSubscription(List<KSReaderInstSubscriptionNetworkData> list);
    int updateDefaultFloor(KSElevatorFloorData item);
    /**
     * These three deletes each clear one kind of data. CLEAR_USER_DATA does not use them; that
     * path calls clearAllTables instead.
     */
    int deleteAll();
    int deleteAllGeoFencedata();
    int deleteAllKeys();
    /**
     * Takes a primitive int, so a caller holding a boxed Integer ID must unbox it, and that throws
     * on null.
     */
    KSReaderNetworkData getReaderDataByReaderId(int aReaderId);
    List<KSValidKeyNetworkData> getKeysByReaderId(int aReaderId);
    List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions();
    List<KSBuildingLocationNetworkData> getGeoFenceData();
    KSBuildingLocationNetworkData getGeoFenceDataForBuildingId(int buildingId);
    List<KSElevatorBuildingData> getElevatorBuildingDetails();
    /**
     * Takes a boxed Integer, unlike the int lookups, so a null building ID can be passed through
     * without unboxing.
     */
    KSElevatorBuildingData getElevatorBuildingDetailByBuildingId(Integer buildingId);
    List<KSElevatorFloorData> getElevatorFloorDetails();
    List<KSReaderNetworkData> getReadersData();
    List<KSValidKeyNetworkData> getKeysData();
    KSElevatorFloorData getElevatorFloorByFloorID(int floorID);
    KSElevatorFloorData getPreviousDefaultFloorForBuildingID(int buildingsID);
    List<KSElevatorFloorData> getElevatorFloorDetailsByBuildingId(Integer buildingId);
}
