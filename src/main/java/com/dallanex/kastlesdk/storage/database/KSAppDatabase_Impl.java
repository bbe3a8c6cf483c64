package com.dallanex.kastlesdk.storage.database;

import android.support.v4.media.session.b_2;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import s0.c_2;
import s0.f_2;

import t0.g_2;
import t0.h_2;

public final class KSAppDatabase_Impl extends KSAppDatabase {
  private volatile KSReadersDao _readersDao;

  @Override
  protected h_2 createOpenHelper(DatabaseConfiguration config) {
    // Version 5 must match the last step in the migration chain passed to the builder in
    // KSDatabaseUtil, which is MIGRATION_4_5.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(g_2 _db) {
        // Each CREATE statement here must agree column for column with the matching block in
        // onValidateSchema. Otherwise a freshly created database fails its own check on the next
        // open.
        _db.n("CREATE TABLE IF NOT EXISTS `readers` (`readerId` INTEGER, `readerType` INTEGER, `companyID` INTEGER, `isAssigned` INTEGER, `presenceRssi` INTEGER, `fastScanRssi` INTEGER, `actionRssi` INTEGER, `bLEOfflineGuid` TEXT, `nCBLEIntentRequired` INTEGER, `sensitivity` INTEGER, `vObjectID` INTEGER, `buildingId` INTEGER, `description` TEXT, `readerDesignator` TEXT, `floorDescription` TEXT, `lockType` TEXT, `serialNumber` TEXT, `readerNumber` TEXT, `remoteUnlockMode` INTEGER, `floorId` INTEGER, `doorOpenTime` INTEGER NOT NULL, `nonBLEReaderFlag` INTEGER NOT NULL, `remoteUnlockSupport` INTEGER, PRIMARY KEY(`readerId`))");
        _db.n("CREATE TABLE IF NOT EXISTS `geofence` (`buildingId` INTEGER, `latitude` REAL, `longitude` REAL, `buildingAddress` TEXT, `buildingNumber` TEXT, `iosRadius` INTEGER, `androidRadius` INTEGER, `emergencyNumber` TEXT, PRIMARY KEY(`buildingId`))");
        _db.n("CREATE TABLE IF NOT EXISTS `keys` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bleKey` TEXT, `validDate` TEXT, `readerId` INTEGER)");
        _db.n("CREATE TABLE IF NOT EXISTS `elevator_building` (`buildingId` INTEGER, `buildingNumber` TEXT, `isDefaultBuilding` INTEGER NOT NULL, PRIMARY KEY(`buildingId`))");
        _db.n("CREATE TABLE IF NOT EXISTS `elevator_floor` (`floorId` INTEGER, `buildingId` INTEGER, `floorCode` TEXT, `buttonLabel` TEXT, `floorNumber` INTEGER, `elevatorType` INTEGER, `isDefaultFloor` INTEGER NOT NULL, PRIMARY KEY(`floorId`))");
        _db.n("CREATE TABLE IF NOT EXISTS `reader_inst_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `buildingId` INTEGER, `instId` INTEGER, `moduleId` INTEGER, `moduleName` TEXT)");
        // Row 42 holds the identity hash, and it must equal the first string passed after this
        // delegate. A schema change needs both updated together.
        _db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b263eb79f978ea1019122cb92e42aed5')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        _db.n("DROP TABLE IF EXISTS `readers`");
        _db.n("DROP TABLE IF EXISTS `geofence`");
        _db.n("DROP TABLE IF EXISTS `keys`");
        _db.n("DROP TABLE IF EXISTS `elevator_building`");
        _db.n("DROP TABLE IF EXISTS `elevator_floor`");
        _db.n("DROP TABLE IF EXISTS `reader_inst_subscription`");
        // any registered callback ends in a NullPointerException
        if (mCallbacks != null && mCallbacks.size() > 0) {
          b_2.a(mCallbacks.get(0));
          throw null;
        }
      }

      @Override
      protected void onCreate(g_2 _db) {
        if (mCallbacks != null && mCallbacks.size() > 0) {
          b_2.a(mCallbacks.get(0));
          throw null;
        }
      }

      @Override
      public void onOpen(g_2 _db) {
        // The database is stored before the invalidation tracker is set up on it. Callbacks are
        // reached only after both are done.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null && mCallbacks.size() > 0) {
          b_2.a(mCallbacks.get(0));
          throw null;
        }
      }

      @Override
      public void onPreMigrate(g_2 _db) {
        c_2.b(_db);
      }

      @Override
      public void onPostMigrate(g_2 _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
        // The capacity of 23 equals the column count of readers. Each entry mirrors the CREATE
        // statement: true marks exactly the NOT NULL columns (doorOpenTime and nonBLEReaderFlag),
        // and 1 in the next slot marks only the primary key readerId.
        final HashMap<String, f_2.a_2> _columnsReaders = new HashMap<String, f_2.a_2>(23);
        _columnsReaders.put("readerId", new f_2.a_2("readerId", "INTEGER", false, 1, null, 1));
        _columnsReaders.put("readerType", new f_2.a_2("readerType", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("companyID", new f_2.a_2("companyID", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("isAssigned", new f_2.a_2("isAssigned", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("presenceRssi", new f_2.a_2("presenceRssi", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("fastScanRssi", new f_2.a_2("fastScanRssi", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("actionRssi", new f_2.a_2("actionRssi", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("bLEOfflineGuid", new f_2.a_2("bLEOfflineGuid", "TEXT", false, 0, null, 1));
        _columnsReaders.put("nCBLEIntentRequired", new f_2.a_2("nCBLEIntentRequired", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("sensitivity", new f_2.a_2("sensitivity", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("vObjectID", new f_2.a_2("vObjectID", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("buildingId", new f_2.a_2("buildingId", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("description", new f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsReaders.put("readerDesignator", new f_2.a_2("readerDesignator", "TEXT", false, 0, null, 1));
        _columnsReaders.put("floorDescription", new f_2.a_2("floorDescription", "TEXT", false, 0, null, 1));
        _columnsReaders.put("lockType", new f_2.a_2("lockType", "TEXT", false, 0, null, 1));
        _columnsReaders.put("serialNumber", new f_2.a_2("serialNumber", "TEXT", false, 0, null, 1));
        _columnsReaders.put("readerNumber", new f_2.a_2("readerNumber", "TEXT", false, 0, null, 1));
        _columnsReaders.put("remoteUnlockMode", new f_2.a_2("remoteUnlockMode", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("floorId", new f_2.a_2("floorId", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("doorOpenTime", new f_2.a_2("doorOpenTime", "INTEGER", true, 0, null, 1));
        _columnsReaders.put("nonBLEReaderFlag", new f_2.a_2("nonBLEReaderFlag", "INTEGER", true, 0, null, 1));
        _columnsReaders.put("remoteUnlockSupport", new f_2.a_2("remoteUnlockSupport", "INTEGER", false, 0, null, 1));
        // No foreign keys or indices are declared, so the stored table must have none either for
        // the comparison to pass.
        final HashSet _foreignKeysReaders = new HashSet(0);
        final HashSet _indicesReaders = new HashSet(0);
        final f_2 _infoReaders = new f_2("readers", _columnsReaders, _foreignKeysReaders, _indicesReaders);
        final f_2 _existingReaders = f_2.a(_db, "readers");
        if (!_infoReaders.equals(_existingReaders)) {
          return new RoomOpenHelper.ValidationResult(false, "readers(com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData).\n"
                  + " Expected:\n" + _infoReaders + "\n"
                  + " Found:\n" + _existingReaders);
        }
        final HashMap<String, f_2.a_2> _columnsGeofence = new HashMap<String, f_2.a_2>(8);
        _columnsGeofence.put("buildingId", new f_2.a_2("buildingId", "INTEGER", false, 1, null, 1));
        _columnsGeofence.put("latitude", new f_2.a_2("latitude", "REAL", false, 0, null, 1));
        _columnsGeofence.put("longitude", new f_2.a_2("longitude", "REAL", false, 0, null, 1));
        _columnsGeofence.put("buildingAddress", new f_2.a_2("buildingAddress", "TEXT", false, 0, null, 1));
        _columnsGeofence.put("buildingNumber", new f_2.a_2("buildingNumber", "TEXT", false, 0, null, 1));
        _columnsGeofence.put("iosRadius", new f_2.a_2("iosRadius", "INTEGER", false, 0, null, 1));
        _columnsGeofence.put("androidRadius", new f_2.a_2("androidRadius", "INTEGER", false, 0, null, 1));
        _columnsGeofence.put("emergencyNumber", new f_2.a_2("emergencyNumber", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysGeofence = new HashSet(0);
        final HashSet _indicesGeofence = new HashSet(0);
        final f_2 _infoGeofence = new f_2("geofence", _columnsGeofence, _foreignKeysGeofence, _indicesGeofence);
        final f_2 _existingGeofence = f_2.a(_db, "geofence");
        if (!_infoGeofence.equals(_existingGeofence)) {
          return new RoomOpenHelper.ValidationResult(false, "geofence(com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData).\n"
                  + " Expected:\n" + _infoGeofence + "\n"
                  + " Found:\n" + _existingGeofence);
        }
        final HashMap<String, f_2.a_2> _columnsKeys = new HashMap<String, f_2.a_2>(4);
        // id is AUTOINCREMENT NOT NULL in keys, so its entry has true and 1. Compare id in
        // reader_inst_subscription, which lacks NOT NULL and so has false and 1.
        _columnsKeys.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsKeys.put("bleKey", new f_2.a_2("bleKey", "TEXT", false, 0, null, 1));
        _columnsKeys.put("validDate", new f_2.a_2("validDate", "TEXT", false, 0, null, 1));
        _columnsKeys.put("readerId", new f_2.a_2("readerId", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysKeys = new HashSet(0);
        final HashSet _indicesKeys = new HashSet(0);
        final f_2 _infoKeys = new f_2("keys", _columnsKeys, _foreignKeysKeys, _indicesKeys);
        final f_2 _existingKeys = f_2.a(_db, "keys");
        if (!_infoKeys.equals(_existingKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "keys(com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData).\n"
                  + " Expected:\n" + _infoKeys + "\n"
                  + " Found:\n" + _existingKeys);
        }
        final HashMap<String, f_2.a_2> _columnsElevatorBuilding = new HashMap<String, f_2.a_2>(3);
        _columnsElevatorBuilding.put("buildingId", new f_2.a_2("buildingId", "INTEGER", false, 1, null, 1));
        _columnsElevatorBuilding.put("buildingNumber", new f_2.a_2("buildingNumber", "TEXT", false, 0, null, 1));
        _columnsElevatorBuilding.put("isDefaultBuilding", new f_2.a_2("isDefaultBuilding", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysElevatorBuilding = new HashSet(0);
        final HashSet _indicesElevatorBuilding = new HashSet(0);
        final f_2 _infoElevatorBuilding = new f_2("elevator_building", _columnsElevatorBuilding, _foreignKeysElevatorBuilding, _indicesElevatorBuilding);
        final f_2 _existingElevatorBuilding = f_2.a(_db, "elevator_building");
        if (!_infoElevatorBuilding.equals(_existingElevatorBuilding)) {
          return new RoomOpenHelper.ValidationResult(false, "elevator_building(com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData).\n"
                  + " Expected:\n" + _infoElevatorBuilding + "\n"
                  + " Found:\n" + _existingElevatorBuilding);
        }
        final HashMap<String, f_2.a_2> _columnsElevatorFloor = new HashMap<String, f_2.a_2>(7);
        _columnsElevatorFloor.put("floorId", new f_2.a_2("floorId", "INTEGER", false, 1, null, 1));
        _columnsElevatorFloor.put("buildingId", new f_2.a_2("buildingId", "INTEGER", false, 0, null, 1));
        _columnsElevatorFloor.put("floorCode", new f_2.a_2("floorCode", "TEXT", false, 0, null, 1));
        _columnsElevatorFloor.put("buttonLabel", new f_2.a_2("buttonLabel", "TEXT", false, 0, null, 1));
        _columnsElevatorFloor.put("floorNumber", new f_2.a_2("floorNumber", "INTEGER", false, 0, null, 1));
        _columnsElevatorFloor.put("elevatorType", new f_2.a_2("elevatorType", "INTEGER", false, 0, null, 1));
        _columnsElevatorFloor.put("isDefaultFloor", new f_2.a_2("isDefaultFloor", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysElevatorFloor = new HashSet(0);
        final HashSet _indicesElevatorFloor = new HashSet(0);
        final f_2 _infoElevatorFloor = new f_2("elevator_floor", _columnsElevatorFloor, _foreignKeysElevatorFloor, _indicesElevatorFloor);
        final f_2 _existingElevatorFloor = f_2.a(_db, "elevator_floor");
        if (!_infoElevatorFloor.equals(_existingElevatorFloor)) {
          return new RoomOpenHelper.ValidationResult(false, "elevator_floor(com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData).\n"
                  + " Expected:\n" + _infoElevatorFloor + "\n"
                  + " Found:\n" + _existingElevatorFloor);
        }
        final HashMap<String, f_2.a_2> _columnsReaderInstSubscription = new HashMap<String, f_2.a_2>(5);
        // This table's CREATE statement declares id as AUTOINCREMENT but not NOT NULL, so false is
        // kept here to match it.
        _columnsReaderInstSubscription.put("id", new f_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsReaderInstSubscription.put("buildingId", new f_2.a_2("buildingId", "INTEGER", false, 0, null, 1));
        _columnsReaderInstSubscription.put("instId", new f_2.a_2("instId", "INTEGER", false, 0, null, 1));
        _columnsReaderInstSubscription.put("moduleId", new f_2.a_2("moduleId", "INTEGER", false, 0, null, 1));
        _columnsReaderInstSubscription.put("moduleName", new f_2.a_2("moduleName", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysReaderInstSubscription = new HashSet(0);
        final HashSet _indicesReaderInstSubscription = new HashSet(0);
        final f_2 _infoReaderInstSubscription = new f_2("reader_inst_subscription", _columnsReaderInstSubscription, _foreignKeysReaderInstSubscription, _indicesReaderInstSubscription);
        final f_2 _existingReaderInstSubscription = f_2.a(_db, "reader_inst_subscription");
        if (!_infoReaderInstSubscription.equals(_existingReaderInstSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "reader_inst_subscription(com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData).\n"
                  + " Expected:\n" + _infoReaderInstSubscription + "\n"
                  + " Found:\n" + _existingReaderInstSubscription);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b263eb79f978ea1019122cb92e42aed5", "a9df1d63b143ba5fa99abf33f1b8c1b4");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.context)
        .c(config.name)
        .b(_openCallback)
        .a();
    final h_2 _helper = config.sqliteOpenHelperFactory.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the six tables named here raise change notifications to observers. A table left out of
    // this list would never notify anyone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "readers","geofence","keys","elevator_building","elevator_floor","reader_inst_subscription");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, so every caller, including
    // insertAuthorizedReaders, must run on a background thread.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().S();
    try {
      // The six deletes run as one transaction. Either all tables are emptied or, if one delete
      // throws, none are.
      super.beginTransaction();
      _db.n("DELETE FROM `readers`");
      _db.n("DELETE FROM `geofence`");
      _db.n("DELETE FROM `keys`");
      _db.n("DELETE FROM `elevator_building`");
      _db.n("DELETE FROM `elevator_floor`");
      _db.n("DELETE FROM `reader_inst_subscription`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends before the checkpoint and VACUUM because SQLite refuses VACUUM inside
      // an open transaction. These steps sit in finally, so they also run after a rolled-back
      // delete.
      super.endTransaction();
      // Only the side effect of the checkpoint is wanted, so its result is closed immediately.
      _db.T("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.j0()) {
        _db.n("VACUUM");
      }
    }
  }

  @Override
  public KSReadersDao readersDao() {
    // This is double-checked locking. The field is volatile so that a second thread taking this
    // unlocked path never sees a half-built DAO. After the first call every caller gets the same
    // instance.
    if (_readersDao != null) {
      return _readersDao;
    } else {
      synchronized(this) {
        if(_readersDao == null) {
          _readersDao = new KSReadersDao_Impl(this);
        }
        return _readersDao;
      }
    }
  }
}
