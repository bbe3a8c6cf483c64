/*
 * Defines the Room database behind six tables: readers, geofence, keys, elevator_building,
 * elevator_floor and reader_inst_subscription. createOpenHelper hands a RoomOpenHelper delegate
 * for schema version 5 to the configured SQLite helper factory. That delegate creates or drops the
 * tables, forwards lifecycle events to registered callbacks, and on open checks each table's live
 * shape against an expected TableInfo. createInvalidationTracker names the same six tables so
 * observers hear of changes, clearAllTables empties them in one transaction, and readersDao lazily
 * builds one DAO shared by all callers. The table list must stay identical across create, drop,
 * validate, track and clear.
 */
package com.dallanex.kastlesdk.storage.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Supplies the open helper, invalidation tracker, table clearing and DAO accessor that the
 * KSAppDatabase base class and Room's runtime call into.
 */
public final class KSAppDatabase_Impl extends KSAppDatabase {
  /**
   * Volatile so the unlocked null check in readersDao sees a DAO that another thread has fully
   * published.
   */
  private volatile KSReadersDao _readersDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Room compares version 5 with the version stored in the file: an older file runs the
    // migrations registered by KSDatabaseUtil, and a new file goes through createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // readerId is a nullable INTEGER primary key; doorOpenTime and nonBLEReaderFlag are the
        // only NOT NULL columns, so every inserted reader must carry values for both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `readers` (`readerId` INTEGER, `readerType` INTEGER, `companyID` INTEGER, `isAssigned` INTEGER, `presenceRssi` INTEGER, `fastScanRssi` INTEGER, `actionRssi` INTEGER, `bLEOfflineGuid` TEXT, `nCBLEIntentRequired` INTEGER, `sensitivity` INTEGER, `vObjectID` INTEGER, `buildingId` INTEGER, `description` TEXT, `readerDesignator` TEXT, `floorDescription` TEXT, `lockType` TEXT, `serialNumber` TEXT, `readerNumber` TEXT, `remoteUnlockMode` INTEGER, `floorId` INTEGER, `doorOpenTime` INTEGER NOT NULL, `nonBLEReaderFlag` INTEGER NOT NULL, `remoteUnlockSupport` INTEGER, PRIMARY KEY(`readerId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geofence` (`buildingId` INTEGER, `latitude` REAL, `longitude` REAL, `buildingAddress` TEXT, `buildingNumber` TEXT, `iosRadius` INTEGER, `androidRadius` INTEGER, `emergencyNumber` TEXT, PRIMARY KEY(`buildingId`))");
        // keys has its own AUTOINCREMENT id, so inserting the same key list twice adds new rows
        // instead of replacing old ones; readerId ties a key to a reader by value only, with no
        // foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `keys` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bleKey` TEXT, `validDate` TEXT, `readerId` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `elevator_building` (`buildingId` INTEGER, `buildingNumber` TEXT, `isDefaultBuilding` INTEGER NOT NULL, PRIMARY KEY(`buildingId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `elevator_floor` (`floorId` INTEGER, `buildingId` INTEGER, `floorCode` TEXT, `buttonLabel` TEXT, `floorNumber` INTEGER, `elevatorType` INTEGER, `isDefaultFloor` INTEGER NOT NULL, PRIMARY KEY(`floorId`))");
        // Here the AUTOINCREMENT id is not declared NOT NULL, which matches the nullable id
        // expected during validation below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reader_inst_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `buildingId` INTEGER, `instId` INTEGER, `moduleId` INTEGER, `moduleName` TEXT)");
        // room_master_table holds the schema identity hash, which Room reads on later opens to
        // detect a schema that changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row id keeps a single hash row; this value must equal the
        // first hash passed to RoomOpenHelper at the end of the delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b263eb79f978ea1019122cb92e42aed5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration; room_master_table is not dropped because createAllTables
        // rewrites its row anyway.
        _db.execSQL("DROP TABLE IF EXISTS `readers`");
        _db.execSQL("DROP TABLE IF EXISTS `geofence`");
        _db.execSQL("DROP TABLE IF EXISTS `keys`");
        _db.execSQL("DROP TABLE IF EXISTS `elevator_building`");
        _db.execSQL("DROP TABLE IF EXISTS `elevator_floor`");
        _db.execSQL("DROP TABLE IF EXISTS `reader_inst_subscription`");
        // Callbacks are told only after all six drops have run, so onDestructiveMigration sees the
        // tables already gone.
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only for a newly created file, after createAllTables, so callbacks can rely on
        // every table existing.
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored on the base class and the tracker is set up before callbacks run,
        // so queries and writes made inside the onOpen callbacks below use this handle and are
        // observed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null && mCallbacks.size() > 0) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migration SQL runs; onPostMigrate has nothing to
        // restore because no FTS tables are declared.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column gives name, type affinity, notNull, primary key position (1 for
        // the key column, 0 otherwise), default value (none) and where the column came from; the
        // map capacity of 23 equals the readers column count.
        final HashMap<String, TableInfo.Column> _columnsReaders = new HashMap<String, TableInfo.Column>(23);
        _columnsReaders.put("readerId", new TableInfo.Column("readerId", "INTEGER", false, 1, null, 1));
        _columnsReaders.put("readerType", new TableInfo.Column("readerType", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("companyID", new TableInfo.Column("companyID", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("isAssigned", new TableInfo.Column("isAssigned", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("presenceRssi", new TableInfo.Column("presenceRssi", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("fastScanRssi", new TableInfo.Column("fastScanRssi", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("actionRssi", new TableInfo.Column("actionRssi", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("bLEOfflineGuid", new TableInfo.Column("bLEOfflineGuid", "TEXT", false, 0, null, 1));
        _columnsReaders.put("nCBLEIntentRequired", new TableInfo.Column("nCBLEIntentRequired", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("sensitivity", new TableInfo.Column("sensitivity", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("vObjectID", new TableInfo.Column("vObjectID", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsReaders.put("readerDesignator", new TableInfo.Column("readerDesignator", "TEXT", false, 0, null, 1));
        _columnsReaders.put("floorDescription", new TableInfo.Column("floorDescription", "TEXT", false, 0, null, 1));
        _columnsReaders.put("lockType", new TableInfo.Column("lockType", "TEXT", false, 0, null, 1));
        _columnsReaders.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, 1));
        _columnsReaders.put("readerNumber", new TableInfo.Column("readerNumber", "TEXT", false, 0, null, 1));
        _columnsReaders.put("remoteUnlockMode", new TableInfo.Column("remoteUnlockMode", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("floorId", new TableInfo.Column("floorId", "INTEGER", false, 0, null, 1));
        _columnsReaders.put("doorOpenTime", new TableInfo.Column("doorOpenTime", "INTEGER", true, 0, null, 1));
        _columnsReaders.put("nonBLEReaderFlag", new TableInfo.Column("nonBLEReaderFlag", "INTEGER", true, 0, null, 1));
        _columnsReaders.put("remoteUnlockSupport", new TableInfo.Column("remoteUnlockSupport", "INTEGER", false, 0, null, 1));
        // Empty foreign key and index sets mean the live table must also have none; adding an
        // index to the table without adding it here makes validation fail.
        final HashSet _foreignKeysReaders = new HashSet(0);
        final HashSet _indicesReaders = new HashSet(0);
        final TableInfo _infoReaders = new TableInfo("readers", _columnsReaders, _foreignKeysReaders, _indicesReaders);
        // TableInfo.read reads the live schema from SQLite, and equals compares columns, foreign
        // keys and indices; for example, a doorOpenTime column without NOT NULL fails this check
        // and Room refuses to open the database with the message below.
        final TableInfo _existingReaders = TableInfo.read(_db, "readers");
        if (!_infoReaders.equals(_existingReaders)) {
          // The first mismatch returns at once, so the message describes only that table and
          // tables after it are not checked.
          return new RoomOpenHelper.ValidationResult(false, "readers(com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData).\n"
                  + " Expected:\n" + _infoReaders + "\n"
                  + " Found:\n" + _existingReaders);
        }
        final HashMap<String, TableInfo.Column> _columnsGeofence = new HashMap<String, TableInfo.Column>(8);
        _columnsGeofence.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 1, null, 1));
        _columnsGeofence.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        _columnsGeofence.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        _columnsGeofence.put("buildingAddress", new TableInfo.Column("buildingAddress", "TEXT", false, 0, null, 1));
        _columnsGeofence.put("buildingNumber", new TableInfo.Column("buildingNumber", "TEXT", false, 0, null, 1));
        _columnsGeofence.put("iosRadius", new TableInfo.Column("iosRadius", "INTEGER", false, 0, null, 1));
        _columnsGeofence.put("androidRadius", new TableInfo.Column("androidRadius", "INTEGER", false, 0, null, 1));
        _columnsGeofence.put("emergencyNumber", new TableInfo.Column("emergencyNumber", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysGeofence = new HashSet(0);
        final HashSet _indicesGeofence = new HashSet(0);
        final TableInfo _infoGeofence = new TableInfo("geofence", _columnsGeofence, _foreignKeysGeofence, _indicesGeofence);
        final TableInfo _existingGeofence = TableInfo.read(_db, "geofence");
        if (!_infoGeofence.equals(_existingGeofence)) {
          return new RoomOpenHelper.ValidationResult(false, "geofence(com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData).\n"
                  + " Expected:\n" + _infoGeofence + "\n"
                  + " Found:\n" + _existingGeofence);
        }
        final HashMap<String, TableInfo.Column> _columnsKeys = new HashMap<String, TableInfo.Column>(4);
        // keys.id is the only primary key validated as NOT NULL, which mirrors its CREATE
        // statement.
        _columnsKeys.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsKeys.put("bleKey", new TableInfo.Column("bleKey", "TEXT", false, 0, null, 1));
        _columnsKeys.put("validDate", new TableInfo.Column("validDate", "TEXT", false, 0, null, 1));
        _columnsKeys.put("readerId", new TableInfo.Column("readerId", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysKeys = new HashSet(0);
        final HashSet _indicesKeys = new HashSet(0);
        final TableInfo _infoKeys = new TableInfo("keys", _columnsKeys, _foreignKeysKeys, _indicesKeys);
        final TableInfo _existingKeys = TableInfo.read(_db, "keys");
        if (!_infoKeys.equals(_existingKeys)) {
          return new RoomOpenHelper.ValidationResult(false, "keys(com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData).\n"
                  + " Expected:\n" + _infoKeys + "\n"
                  + " Found:\n" + _existingKeys);
        }
        final HashMap<String, TableInfo.Column> _columnsElevatorBuilding = new HashMap<String, TableInfo.Column>(3);
        _columnsElevatorBuilding.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 1, null, 1));
        _columnsElevatorBuilding.put("buildingNumber", new TableInfo.Column("buildingNumber", "TEXT", false, 0, null, 1));
        _columnsElevatorBuilding.put("isDefaultBuilding", new TableInfo.Column("isDefaultBuilding", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysElevatorBuilding = new HashSet(0);
        final HashSet _indicesElevatorBuilding = new HashSet(0);
        final TableInfo _infoElevatorBuilding = new TableInfo("elevator_building", _columnsElevatorBuilding, _foreignKeysElevatorBuilding, _indicesElevatorBuilding);
        final TableInfo _existingElevatorBuilding = TableInfo.read(_db, "elevator_building");
        if (!_infoElevatorBuilding.equals(_existingElevatorBuilding)) {
          return new RoomOpenHelper.ValidationResult(false, "elevator_building(com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData).\n"
                  + " Expected:\n" + _infoElevatorBuilding + "\n"
                  + " Found:\n" + _existingElevatorBuilding);
        }
        final HashMap<String, TableInfo.Column> _columnsElevatorFloor = new HashMap<String, TableInfo.Column>(7);
        _columnsElevatorFloor.put("floorId", new TableInfo.Column("floorId", "INTEGER", false, 1, null, 1));
        _columnsElevatorFloor.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, 1));
        _columnsElevatorFloor.put("floorCode", new TableInfo.Column("floorCode", "TEXT", false, 0, null, 1));
        _columnsElevatorFloor.put("buttonLabel", new TableInfo.Column("buttonLabel", "TEXT", false, 0, null, 1));
        _columnsElevatorFloor.put("floorNumber", new TableInfo.Column("floorNumber", "INTEGER", false, 0, null, 1));
        _columnsElevatorFloor.put("elevatorType", new TableInfo.Column("elevatorType", "INTEGER", false, 0, null, 1));
        _columnsElevatorFloor.put("isDefaultFloor", new TableInfo.Column("isDefaultFloor", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysElevatorFloor = new HashSet(0);
        final HashSet _indicesElevatorFloor = new HashSet(0);
        final TableInfo _infoElevatorFloor = new TableInfo("elevator_floor", _columnsElevatorFloor, _foreignKeysElevatorFloor, _indicesElevatorFloor);
        final TableInfo _existingElevatorFloor = TableInfo.read(_db, "elevator_floor");
        if (!_infoElevatorFloor.equals(_existingElevatorFloor)) {
          return new RoomOpenHelper.ValidationResult(false, "elevator_floor(com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData).\n"
                  + " Expected:\n" + _infoElevatorFloor + "\n"
                  + " Found:\n" + _existingElevatorFloor);
        }
        final HashMap<String, TableInfo.Column> _columnsReaderInstSubscription = new HashMap<String, TableInfo.Column>(5);
        _columnsReaderInstSubscription.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsReaderInstSubscription.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, 1));
        _columnsReaderInstSubscription.put("instId", new TableInfo.Column("instId", "INTEGER", false, 0, null, 1));
        _columnsReaderInstSubscription.put("moduleId", new TableInfo.Column("moduleId", "INTEGER", false, 0, null, 1));
        _columnsReaderInstSubscription.put("moduleName", new TableInfo.Column("moduleName", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysReaderInstSubscription = new HashSet(0);
        final HashSet _indicesReaderInstSubscription = new HashSet(0);
        final TableInfo _infoReaderInstSubscription = new TableInfo("reader_inst_subscription", _columnsReaderInstSubscription, _foreignKeysReaderInstSubscription, _indicesReaderInstSubscription);
        final TableInfo _existingReaderInstSubscription = TableInfo.read(_db, "reader_inst_subscription");
        if (!_infoReaderInstSubscription.equals(_existingReaderInstSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "reader_inst_subscription(com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData).\n"
                  + " Expected:\n" + _infoReaderInstSubscription + "\n"
                  + " Found:\n" + _existingReaderInstSubscription);
        }
        // Reached only when all six tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b263eb79f978ea1019122cb92e42aed5", "a9df1d63b143ba5fa99abf33f1b8c1b4");
    // The helper opens the file named in the configuration with this callback, and
    // sqliteOpenHelperFactory chooses the SQLite implementation behind it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables or views; the table list must
    // name every table so observers of any of them receive invalidations.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "readers","geofence","keys","elevator_building","elevator_floor","reader_inst_subscription");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The six deletes commit together or not at all, because setTransactionSuccessful is reached
      // only if every DELETE succeeds.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `readers`");
      _db.execSQL("DELETE FROM `geofence`");
      _db.execSQL("DELETE FROM `keys`");
      _db.execSQL("DELETE FROM `elevator_building`");
      _db.execSQL("DELETE FROM `elevator_floor`");
      _db.execSQL("DELETE FROM `reader_inst_subscription`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when a DELETE threw; the full WAL checkpoint moves pending pages into the main
      // file so VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open, for instance when this method is called from inside runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public KSReadersDao readersDao() {
    // Double-checked locking: once set, the fast path skips the lock, and the second check inside
    // synchronized stops two threads from each building a KSReadersDao_Impl.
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
