/*
 * Stores and reads back records in a Room database across six tables: readers, keys, geofence,
 * elevator_building, elevator_floor and reader_inst_subscription. The constructor builds, once,
 * one insert adapter per entity type, one update adapter for floors and three reusable delete
 * statements, all bound to the same database handle. Write methods wrap one adapter or statement
 * in a transaction, so each call either commits fully or rolls back. Read methods bind their
 * argument into a pooled query, find each column by name and copy every row into a fresh model
 * object. Every method runs synchronously on the caller's thread and must not be called inside a
 * suspending transaction.
 */
package com.dallanex.kastlesdk.storage.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the KSReadersDao contract with plain SQL over one RoomDatabase. No row data is cached
 * between calls. Each read builds new model objects from the current table contents, and each
 * write goes straight to the database.
 */
public final class KSReadersDao_Impl implements KSReadersDao {
  /**
   * The single database handle that every adapter, shared statement and query in this class runs
   * against. All transactions begin and end on it, so a caller's own outer transaction on the same
   * handle would enclose these calls.
   */
  private final RoomDatabase __db;

  /**
   * Inserts or replaces rows in readers. Both insert and insertAll use it, so changes to its
   * column list affect single and batch inserts alike.
   */
  private final EntityInsertionAdapter<KSReaderNetworkData> __insertionAdapterOfKSReaderNetworkData;

  /**
   * Writes into keys. Only insertKeysData uses it. Its SQL routes id through nullif, so a zero id
   * is not stored as 0.
   */
  private final EntityInsertionAdapter<KSValidKeyNetworkData> __insertionAdapterOfKSValidKeyNetworkData;

  /**
   * Writes building location rows into geofence. Only insertBuildingsData uses it. getGeoFenceData
   * and getGeoFenceDataForBuildingId read those rows back.
   */
  private final EntityInsertionAdapter<KSBuildingLocationNetworkData> __insertionAdapterOfKSBuildingLocationNetworkData;

  /**
   * Writes into elevator_building through INSERT OR REPLACE. Only insertElevatorBuildingDetails
   * uses it.
   */
  private final EntityInsertionAdapter<KSElevatorBuildingData> __insertionAdapterOfKSElevatorBuildingData;

  /**
   * Writes into elevator_floor. It binds the same seven columns in the same order as the floor
   * update adapter, so the two must change together.
   */
  private final EntityInsertionAdapter<KSElevatorFloorData> __insertionAdapterOfKSElevatorFloorData;

  /**
   * Writes into reader_inst_subscription. It is the only insert adapter here that uses OR ABORT
   * instead of OR REPLACE, so a key conflict raises an error instead of overwriting.
   */
  private final EntityInsertionAdapter<KSReaderInstSubscriptionNetworkData> __insertionAdapterOfKSReaderInstSubscriptionNetworkData;

  /**
   * Rewrites one elevator_floor row, found by its floorId. Only updateDefaultFloor uses it.
   */
  private final EntityDeletionOrUpdateAdapter<KSElevatorFloorData> __updateAdapterOfKSElevatorFloorData;

  /**
   * Clears the readers table. It is acquired and released on each deleteAll call so the compiled
   * statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Statement behind deleteAllGeoFencedata. It is held for the object's lifetime and lent out per
   * call through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGeoFencedata;

  /**
   * Statement behind deleteAllKeys. Like the other two delete statements, it takes no arguments,
   * so it needs no binding between acquire and execute.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllKeys;

  /**
   * Only builds the adapter and statement objects and keeps the database handle. Each one is
   * created once here and reused by every later call on this instance.
   */
  public KSReadersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKSReaderNetworkData = new EntityInsertionAdapter<KSReaderNetworkData>(__db) {
      @Override
      public String createQuery() {
        // The 23 named columns set the placeholder positions that bind fills. readerId is index 1,
        // isAssigned is 4, bLEOfflineGuid is 8 and remoteUnlockSupport is 23. A new column has to
        // go in both places at the same position. OR REPLACE means a row that clashes on a unique
        // or primary key is deleted, then the new row is written in its place.
        return "INSERT OR REPLACE INTO `readers` (`readerId`,`readerType`,`companyID`,`isAssigned`,`presenceRssi`,`fastScanRssi`,`actionRssi`,`bLEOfflineGuid`,`nCBLEIntentRequired`,`sensitivity`,`vObjectID`,`buildingId`,`description`,`readerDesignator`,`floorDescription`,`lockType`,`serialNumber`,`readerNumber`,`remoteUnlockMode`,`floorId`,`doorOpenTime`,`nonBLEReaderFlag`,`remoteUnlockSupport`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @SuppressWarnings("deprecation")
      @Override
      public void bind(SupportSQLiteStatement stmt, KSReaderNetworkData value) {
        // Each boxed field is checked before binding because bindLong takes a primitive long.
        // Unboxing a null Integer would throw NullPointerException, so a missing value is written
        // as SQL NULL instead.
        if (value.getReaderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getReaderId());
        }
        if (value.getReaderType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getReaderType());
        }
        if (value.getCompanyID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCompanyID());
        }
        // The Boolean is turned into a nullable Integer first, because the column holds numbers.
        // null stays NULL, true becomes 1 and false becomes 0, so all three states survive a round
        // trip through the read methods.
        final Integer _tmp;
        final Boolean _tmp_1 = value.getIsAssigned();
        if (_tmp_1 == null) {
          _tmp = null;
        } else {
          _tmp = _tmp_1 ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getPresenceRssi() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPresenceRssi());
        }
        if (value.getFastScanRssi() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFastScanRssi());
        }
        if (value.getActionRssi() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getActionRssi());
        }
        // Text fields use bindString. As with the numbers, a null getter result binds NULL rather
        // than an empty string.
        if (value.getBLEOfflineGuid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBLEOfflineGuid());
        }
        // Same three-state conversion as isAssigned, for position 9. The read side turns 0 back
        // into false and any other number into true.
        final Integer _tmp_2;
        final Boolean _tmp_3 = value.getNCBLEIntentRequired();
        if (_tmp_3 == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmp_3 ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        if (value.getSensitivity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSensitivity());
        }
        if (value.getVObjectID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getVObjectID());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getBuildingId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDescription());
        }
        if (value.getReaderDesignator() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getReaderDesignator());
        }
        if (value.getFloorDescription() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFloorDescription());
        }
        if (value.getLockType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLockType());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSerialNumber());
        }
        if (value.getReaderNumber() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getReaderNumber());
        }
        if (value.getRemoteUnlockMode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getRemoteUnlockMode());
        }
        if (value.getFloorId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getFloorId());
        }
        // Positions 21 and 22 are bound with no NULL branch, so every inserted reader row gets a
        // number in doorOpenTime and nonBLEReaderFlag.
        stmt.bindLong(21, value.getDoorOpenTime());
        stmt.bindLong(22, value.getNonBLEReaderFlag());
        // The last placeholder, 23. The bind count matches the 23 question marks in createQuery,
        // so no position is left unbound.
        if (value.getRemoteUnlockSupport() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getRemoteUnlockSupport());
        }
      }
    };
    this.__insertionAdapterOfKSValidKeyNetworkData = new EntityInsertionAdapter<KSValidKeyNetworkData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) gives NULL when the bound id is 0 and the id itself otherwise. An id of 0
        // therefore inserts NULL into the id column, while 42 inserts 42. The other three columns
        // are bound as given.
        return "INSERT OR REPLACE INTO `keys` (`id`,`bleKey`,`validDate`,`readerId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @SuppressWarnings("deprecation")
      @Override
      public void bind(SupportSQLiteStatement stmt, KSValidKeyNetworkData value) {
        // The id is bound without a null check. It goes straight to position 1, where nullif turns
        // the value 0 into NULL.
        stmt.bindLong(1, value.getId());
        if (value.getBleKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBleKey());
        }
        // validDate is bound as text, so its format is whatever the model holds. No parsing or
        // check happens here.
        if (value.getValidDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValidDate());
        }
        // readerId links a key row to a reader. getKeysByReaderId filters on this column, so a key
        // inserted with a null readerId is never returned by that lookup.
        if (value.getReaderId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getReaderId());
        }
      }
    };
    this.__insertionAdapterOfKSBuildingLocationNetworkData = new EntityInsertionAdapter<KSBuildingLocationNetworkData>(__db) {
      @Override
      public String createQuery() {
        // Eight columns with eight placeholders. Both radii are bound as integers and both
        // coordinates as doubles.
        return "INSERT OR REPLACE INTO `geofence` (`buildingId`,`latitude`,`longitude`,`buildingAddress`,`buildingNumber`,`iosRadius`,`androidRadius`,`emergencyNumber`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @SuppressWarnings("deprecation")
      @Override
      public void bind(SupportSQLiteStatement stmt, KSBuildingLocationNetworkData value) {
        if (value.getBuildingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getBuildingId());
        }
        // Coordinates are bound with bindDouble, so a latitude of 51.5 is stored as a REAL. A null
        // coordinate becomes NULL rather than 0.0, and the read side turns it back into null.
        if (value.getLatitude() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLongitude());
        }
        if (value.getBuildingAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBuildingAddress());
        }
        if (value.getBuildingNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBuildingNumber());
        }
        // Both radius columns are bound as whole numbers through bindLong. A fractional value
        // cannot reach them from here.
        if (value.getIosRadius() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getIosRadius());
        }
        if (value.getAndroidRadius() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAndroidRadius());
        }
        if (value.getEmergencyNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmergencyNumber());
        }
      }
    };
    this.__insertionAdapterOfKSElevatorBuildingData = new EntityInsertionAdapter<KSElevatorBuildingData>(__db) {
      @Override
      public String createQuery() {
        // Three columns. The third comes from a primitive boolean, so it is always 0 or 1.
        return "INSERT OR REPLACE INTO `elevator_building` (`buildingId`,`buildingNumber`,`isDefaultBuilding`) VALUES (?,?,?)";
      }

      @SuppressWarnings("deprecation")
      @Override
      public void bind(SupportSQLiteStatement stmt, KSElevatorBuildingData value) {
        if (value.getBuildingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getBuildingId());
        }
        if (value.getBuildingNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBuildingNumber());
        }
        // isDefaultBuilding is a primitive boolean, so there is no NULL case: true binds 1 and
        // false binds 0.
        final int _tmp;
        _tmp = value.isDefaultBuilding() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfKSElevatorFloorData = new EntityInsertionAdapter<KSElevatorFloorData>(__db) {
      @Override
      public String createQuery() {
        // Seven columns, in the same order the floor update adapter binds its first seven
        // placeholders.
        return "INSERT OR REPLACE INTO `elevator_floor` (`floorId`,`buildingId`,`floorCode`,`buttonLabel`,`floorNumber`,`elevatorType`,`isDefaultFloor`) VALUES (?,?,?,?,?,?,?)";
      }

      @SuppressWarnings("deprecation")
      @Override
      public void bind(SupportSQLiteStatement stmt, KSElevatorFloorData value) {
        if (value.getFloorId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getFloorId());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBuildingId());
        }
        if (value.getFloorCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFloorCode());
        }
        if (value.getButtonLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getButtonLabel());
        }
        if (value.getFloorNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFloorNumber());
        }
        if (value.getElevatorType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getElevatorType());
        }
        // isDefaultFloor is always written as 1 or 0. getPreviousDefaultFloorForBuildingID matches
        // exactly 1, so a floor saved with true here is one it can find.
        final int _tmp;
        _tmp = value.isDefaultFloor() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__insertionAdapterOfKSReaderInstSubscriptionNetworkData = new EntityInsertionAdapter<KSReaderInstSubscriptionNetworkData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement when a row breaks a constraint, such as a repeated primary
        // key. The insert then throws instead of replacing the stored row.
        return "INSERT OR ABORT INTO `reader_inst_subscription` (`id`,`buildingId`,`instId`,`moduleId`,`moduleName`) VALUES (?,?,?,?,?)";
      }

      @SuppressWarnings("deprecation")
      @Override
      public void bind(SupportSQLiteStatement stmt, KSReaderInstSubscriptionNetworkData value) {
        // Every field of a subscription row is nullable, so each of the five positions can receive
        // NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBuildingId());
        }
        if (value.getInstId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getInstId());
        }
        if (value.getModuleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getModuleId());
        }
        if (value.getModuleName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModuleName());
        }
      }
    };
    this.__updateAdapterOfKSElevatorFloorData = new EntityDeletionOrUpdateAdapter<KSElevatorFloorData>(__db) {
      @Override
      public String createQuery() {
        // Every column, floorId included, is overwritten from the object, and the row is found by
        // the ninth-free eighth placeholder that holds floorId again. OR ABORT makes a constraint
        // violation throw rather than skip the row.
        return "UPDATE OR ABORT `elevator_floor` SET `floorId` = ?,`buildingId` = ?,`floorCode` = ?,`buttonLabel` = ?,`floorNumber` = ?,`elevatorType` = ?,`isDefaultFloor` = ? WHERE `floorId` = ?";
      }

      @SuppressWarnings("deprecation")
      @Override
      public void bind(SupportSQLiteStatement stmt, KSElevatorFloorData value) {
        // Positions 1 to 7 mirror the floor insert adapter: floorId, buildingId, floorCode,
        // buttonLabel, floorNumber, elevatorType, then isDefaultFloor as 0 or 1.
        if (value.getFloorId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getFloorId());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBuildingId());
        }
        if (value.getFloorCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFloorCode());
        }
        if (value.getButtonLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getButtonLabel());
        }
        if (value.getFloorNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFloorNumber());
        }
        if (value.getElevatorType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getElevatorType());
        }
        final int _tmp;
        _tmp = value.isDefaultFloor() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Position 8 feeds the WHERE clause with the same floorId. A null floorId binds NULL, and
        // in SQL floorId = NULL is never true, so such an item updates no row and handle returns
        // 0.
        if (value.getFloorId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getFloorId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every reader row is removed. Rows in keys or other tables are not
        // touched by this statement.
        final String _query = "DELETE FROM readers";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllGeoFencedata = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties geofence completely. The elevator tables are separate and stay as they are.
        final String _query = "DELETE FROM geofence";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllKeys = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every key row, whatever its readerId.
        final String _query = "DELETE FROM keys";
        return _query;
      }
    };
  }

  @Override
  public void insert(final KSReaderNetworkData item) {
    // Throws if the calling thread is inside a suspending transaction, before any write starts.
    __db.assertNotSuspendingTransaction();
    // Opens a transaction so the insert commits only when setTransactionSuccessful is reached. If
    // the insert throws, that call is skipped and endTransaction in finally rolls the change back.
    __db.beginTransaction();
    try {
      // A reader whose key matches a stored row replaces it, because of the adapter's OR REPLACE.
      __insertionAdapterOfKSReaderNetworkData.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<KSReaderNetworkData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list overload of insert runs the adapter once per element, binding each item into the
      // same statement.
      __insertionAdapterOfKSReaderNetworkData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertKeysData(final List<KSValidKeyNetworkData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSValidKeyNetworkData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBuildingsData(final List<KSBuildingLocationNetworkData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers every building in the list. Rows clashing on a key are replaced,
      // not duplicated.
      __insertionAdapterOfKSBuildingLocationNetworkData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertElevatorBuildingDetails(final List<KSElevatorBuildingData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSElevatorBuildingData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertElevatorFloorDetails(final List<KSElevatorFloorData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSElevatorFloorData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertReaderInstSubscription(final List<KSReaderInstSubscriptionNetworkData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSReaderInstSubscriptionNetworkData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateDefaultFloor(final KSElevatorFloorData item) {
    // Starts at 0 and gets the row count from the update. The returned value is how many rows the
    // WHERE on floorId matched.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item and runs the UPDATE, returning the number of rows changed: 1 when a
      // floor with that floorId exists and 0 when none does. A 0 result commits without error.
      _total +=__updateAdapterOfKSElevatorFloorData.handle(item);
      __db.setTransactionSuccessful();
      // The return sits inside try, so finally still runs endTransaction after the commit mark has
      // been set.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and handed back after it ends,
    // so it is never lent out twice at once within this call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. Five stored readers give 5, and an
      // empty table gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement to its holder, so the next deleteAll
      // can reuse it instead of building a new one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteAllGeoFencedata() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction, release order as deleteAll, applied to the geofence statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGeoFencedata.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // Returns the count of geofence rows deleted. It is 0 if the table was already empty.
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllGeoFencedata.release(_stmt);
    }
  }

  @Override
  public int deleteAllKeys() {
    __db.assertNotSuspendingTransaction();
    // Follows the same order as the other two deletes. An exception from executeUpdateDelete still
    // reaches finally, which ends the transaction and releases the statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllKeys.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllKeys.release(_stmt);
    }
  }

  @Override
  public KSReaderNetworkData getReaderDataByReaderId(final int aReaderId) {
    // The integer argument is compared with LIKE, which in SQLite compares text forms. With no
    // wildcard it only matches the same digits: reader 12 matches a stored 12 but not 123. Any %
    // or _ would have to be in the bound text, and an int has neither.
    final String _sql = "SELECT * FROM readers WHERE readerId Like ?";
    // Takes a pooled query object sized for one argument. It must be released exactly once, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aReaderId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread without copying the cursor and without a cancellation
    // signal. Every row read below comes from this one cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so the order SELECT * returns them in does
      // not matter. A column missing from the table makes getColumnIndexOrThrow throw before any
      // row is read.
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "readerId");
      final int _cursorIndexOfReaderType = CursorUtil.getColumnIndexOrThrow(_cursor, "readerType");
      final int _cursorIndexOfCompanyID = CursorUtil.getColumnIndexOrThrow(_cursor, "companyID");
      final int _cursorIndexOfIsAssigned = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssigned");
      final int _cursorIndexOfPresenceRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "presenceRssi");
      final int _cursorIndexOfFastScanRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "fastScanRssi");
      final int _cursorIndexOfActionRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "actionRssi");
      final int _cursorIndexOfBLEOfflineGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "bLEOfflineGuid");
      final int _cursorIndexOfNCBLEIntentRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "nCBLEIntentRequired");
      final int _cursorIndexOfSensitivity = CursorUtil.getColumnIndexOrThrow(_cursor, "sensitivity");
      final int _cursorIndexOfVObjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "vObjectID");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReaderDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "readerDesignator");
      final int _cursorIndexOfFloorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "floorDescription");
      final int _cursorIndexOfLockType = CursorUtil.getColumnIndexOrThrow(_cursor, "lockType");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfReaderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "readerNumber");
      final int _cursorIndexOfRemoteUnlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUnlockMode");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfDoorOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "doorOpenTime");
      final int _cursorIndexOfNonBLEReaderFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nonBLEReaderFlag");
      final int _cursorIndexOfRemoteUnlockSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUnlockSupport");
      final KSReaderNetworkData _result;
      // Only the first row is mapped. If several rows matched, the rest are ignored, and with no
      // match the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new KSReaderNetworkData();
        final Integer _tmpReaderId;
        // isNull is checked first so a NULL column becomes a null Integer rather than a number.
        // The same pattern repeats for every boxed numeric field below.
        if (_cursor.isNull(_cursorIndexOfReaderId)) {
          _tmpReaderId = null;
        } else {
          _tmpReaderId = _cursor.getInt(_cursorIndexOfReaderId);
        }
        _result.setReaderId(_tmpReaderId);
        final Integer _tmpReaderType;
        if (_cursor.isNull(_cursorIndexOfReaderType)) {
          _tmpReaderType = null;
        } else {
          _tmpReaderType = _cursor.getInt(_cursorIndexOfReaderType);
        }
        _result.setReaderType(_tmpReaderType);
        final Integer _tmpCompanyID;
        if (_cursor.isNull(_cursorIndexOfCompanyID)) {
          _tmpCompanyID = null;
        } else {
          _tmpCompanyID = _cursor.getInt(_cursorIndexOfCompanyID);
        }
        _result.setCompanyID(_tmpCompanyID);
        final Boolean _tmpIsAssigned;
        final Integer _tmp;
        // Rebuilds the three-state Boolean written by the insert adapter: NULL gives null, 0 gives
        // false, and any other number, such as 1 or 2, gives true.
        if (_cursor.isNull(_cursorIndexOfIsAssigned)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAssigned);
        }
        if (_tmp == null) {
          _tmpIsAssigned = null;
        } else {
          _tmpIsAssigned = _tmp != 0;
        }
        _result.setIsAssigned(_tmpIsAssigned);
        final Integer _tmpPresenceRssi;
        if (_cursor.isNull(_cursorIndexOfPresenceRssi)) {
          _tmpPresenceRssi = null;
        } else {
          _tmpPresenceRssi = _cursor.getInt(_cursorIndexOfPresenceRssi);
        }
        _result.setPresenceRssi(_tmpPresenceRssi);
        final Integer _tmpFastScanRssi;
        if (_cursor.isNull(_cursorIndexOfFastScanRssi)) {
          _tmpFastScanRssi = null;
        } else {
          _tmpFastScanRssi = _cursor.getInt(_cursorIndexOfFastScanRssi);
        }
        _result.setFastScanRssi(_tmpFastScanRssi);
        final Integer _tmpActionRssi;
        if (_cursor.isNull(_cursorIndexOfActionRssi)) {
          _tmpActionRssi = null;
        } else {
          _tmpActionRssi = _cursor.getInt(_cursorIndexOfActionRssi);
        }
        _result.setActionRssi(_tmpActionRssi);
        final String _tmpBLEOfflineGuid;
        // Text columns are read with getString directly, with no isNull branch like the numeric
        // fields have.
        _tmpBLEOfflineGuid = _cursor.getString(_cursorIndexOfBLEOfflineGuid);
        _result.setBLEOfflineGuid(_tmpBLEOfflineGuid);
        final Boolean _tmpNCBLEIntentRequired;
        final Integer _tmp_1;
        // Same decoding for nCBLEIntentRequired: a stored 1 becomes Boolean true and a stored NULL
        // stays null.
        if (_cursor.isNull(_cursorIndexOfNCBLEIntentRequired)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfNCBLEIntentRequired);
        }
        if (_tmp_1 == null) {
          _tmpNCBLEIntentRequired = null;
        } else {
          _tmpNCBLEIntentRequired = _tmp_1 != 0;
        }
        _result.setNCBLEIntentRequired(_tmpNCBLEIntentRequired);
        final Integer _tmpSensitivity;
        if (_cursor.isNull(_cursorIndexOfSensitivity)) {
          _tmpSensitivity = null;
        } else {
          _tmpSensitivity = _cursor.getInt(_cursorIndexOfSensitivity);
        }
        _result.setSensitivity(_tmpSensitivity);
        final Integer _tmpVObjectID;
        if (_cursor.isNull(_cursorIndexOfVObjectID)) {
          _tmpVObjectID = null;
        } else {
          _tmpVObjectID = _cursor.getInt(_cursorIndexOfVObjectID);
        }
        _result.setVObjectID(_tmpVObjectID);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpReaderDesignator;
        _tmpReaderDesignator = _cursor.getString(_cursorIndexOfReaderDesignator);
        _result.setReaderDesignator(_tmpReaderDesignator);
        final String _tmpFloorDescription;
        _tmpFloorDescription = _cursor.getString(_cursorIndexOfFloorDescription);
        _result.setFloorDescription(_tmpFloorDescription);
        final String _tmpLockType;
        _tmpLockType = _cursor.getString(_cursorIndexOfLockType);
        _result.setLockType(_tmpLockType);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        _result.setSerialNumber(_tmpSerialNumber);
        final String _tmpReaderNumber;
        _tmpReaderNumber = _cursor.getString(_cursorIndexOfReaderNumber);
        _result.setReaderNumber(_tmpReaderNumber);
        final Integer _tmpRemoteUnlockMode;
        if (_cursor.isNull(_cursorIndexOfRemoteUnlockMode)) {
          _tmpRemoteUnlockMode = null;
        } else {
          _tmpRemoteUnlockMode = _cursor.getInt(_cursorIndexOfRemoteUnlockMode);
        }
        _result.setRemoteUnlockMode(_tmpRemoteUnlockMode);
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _result.setFloorId(_tmpFloorId);
        // doorOpenTime is read as a long and passed on with no null handling, matching the insert
        // side, which always binds a number.
        final long _tmpDoorOpenTime;
        _tmpDoorOpenTime = _cursor.getLong(_cursorIndexOfDoorOpenTime);
        _result.setDoorOpenTime(_tmpDoorOpenTime);
        // nonBLEReaderFlag is read with getInt and set directly, with no boxed intermediate.
        _result.setNonBLEReaderFlag(_cursor.getInt(_cursorIndexOfNonBLEReaderFlag));
        final Integer _tmpRemoteUnlockSupport;
        if (_cursor.isNull(_cursorIndexOfRemoteUnlockSupport)) {
          _tmpRemoteUnlockSupport = null;
        } else {
          _tmpRemoteUnlockSupport = _cursor.getInt(_cursorIndexOfRemoteUnlockSupport);
        }
        _result.setRemoteUnlockSupport(_tmpRemoteUnlockSupport);
      } else {
        _result = null;
      }
      // Either a fully filled reader or null. Callers must handle the null case for unknown ids.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement in finally happens even when mapping
      // throws. Neither may be used after this point.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KSValidKeyNetworkData> getKeysByReaderId(final int aReaderId) {
    // Returns every key whose readerId text matches the argument. There is no ORDER BY, so the
    // list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM keys where readerId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aReaderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bleKey");
      final int _cursorIndexOfValidDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validDate");
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "readerId");
      // The list capacity is set to the cursor's row count, so it does not grow while filling. No
      // matching rows gives an empty list, never null.
      final List<KSValidKeyNetworkData> _result = new ArrayList<KSValidKeyNetworkData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KSValidKeyNetworkData _item;
        _item = new KSValidKeyNetworkData();
        final int _tmpId;
        // The id column is read as a primitive int with no null check, so the model always gets a
        // number.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBleKey;
        _tmpBleKey = _cursor.getString(_cursorIndexOfBleKey);
        _item.setBleKey(_tmpBleKey);
        final String _tmpValidDate;
        _tmpValidDate = _cursor.getString(_cursorIndexOfValidDate);
        _item.setValidDate(_tmpValidDate);
        final Integer _tmpReaderId;
        // readerId keeps its null state through the boxed Integer, unlike id above.
        if (_cursor.isNull(_cursorIndexOfReaderId)) {
          _tmpReaderId = null;
        } else {
          _tmpReaderId = _cursor.getInt(_cursorIndexOfReaderId);
        }
        _item.setReaderId(_tmpReaderId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions() {
    // Zero arguments, so the pooled query is acquired with size 0 and nothing is bound. Every
    // subscription row is returned.
    final String _sql = "SELECT * FROM reader_inst_subscription";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfInstId = CursorUtil.getColumnIndexOrThrow(_cursor, "instId");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
      final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
      final List<KSReaderInstSubscriptionNetworkData> _result = new ArrayList<KSReaderInstSubscriptionNetworkData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KSReaderInstSubscriptionNetworkData _item;
        _item = new KSReaderInstSubscriptionNetworkData();
        final Integer _tmpId;
        // All four numeric subscription fields use the isNull branch, so a NULL in any of them
        // stays null in the model.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        final Integer _tmpInstId;
        if (_cursor.isNull(_cursorIndexOfInstId)) {
          _tmpInstId = null;
        } else {
          _tmpInstId = _cursor.getInt(_cursorIndexOfInstId);
        }
        _item.setInstId(_tmpInstId);
        final Integer _tmpModuleId;
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
        }
        _item.setModuleId(_tmpModuleId);
        final String _tmpModuleName;
        // moduleName is read as text with no isNull branch.
        _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
        _item.setModuleName(_tmpModuleName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KSBuildingLocationNetworkData> getGeoFenceData() {
    // Reads the whole geofence table, one object per row, in no guaranteed order.
    final String _sql = "SELECT * FROM geofence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfBuildingAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingAddress");
      final int _cursorIndexOfBuildingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNumber");
      final int _cursorIndexOfIosRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "iosRadius");
      final int _cursorIndexOfAndroidRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "androidRadius");
      final int _cursorIndexOfEmergencyNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "emergencyNumber");
      final List<KSBuildingLocationNetworkData> _result = new ArrayList<KSBuildingLocationNetworkData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KSBuildingLocationNetworkData _item;
        _item = new KSBuildingLocationNetworkData();
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        final Double _tmpLatitude;
        // Latitude and longitude come back as boxed Doubles. A NULL coordinate gives null, not
        // 0.0, so callers can tell a missing point from the origin.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final String _tmpBuildingAddress;
        _tmpBuildingAddress = _cursor.getString(_cursorIndexOfBuildingAddress);
        _item.setBuildingAddress(_tmpBuildingAddress);
        final String _tmpBuildingNumber;
        _tmpBuildingNumber = _cursor.getString(_cursorIndexOfBuildingNumber);
        _item.setBuildingNumber(_tmpBuildingNumber);
        final Integer _tmpIosRadius;
        // Both radii are read as Integers. NULL stays null, so a missing radius is not confused
        // with a radius of 0.
        if (_cursor.isNull(_cursorIndexOfIosRadius)) {
          _tmpIosRadius = null;
        } else {
          _tmpIosRadius = _cursor.getInt(_cursorIndexOfIosRadius);
        }
        _item.setIosRadius(_tmpIosRadius);
        final Integer _tmpAndroidRadius;
        if (_cursor.isNull(_cursorIndexOfAndroidRadius)) {
          _tmpAndroidRadius = null;
        } else {
          _tmpAndroidRadius = _cursor.getInt(_cursorIndexOfAndroidRadius);
        }
        _item.setAndroidRadius(_tmpAndroidRadius);
        final String _tmpEmergencyNumber;
        _tmpEmergencyNumber = _cursor.getString(_cursorIndexOfEmergencyNumber);
        _item.setEmergencyNumber(_tmpEmergencyNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KSBuildingLocationNetworkData getGeoFenceDataForBuildingId(final int buildingId) {
    // Same LIKE-on-integer match as the reader lookup: building 7 matches a stored 7 but not 17 or
    // 70.
    final String _sql = "SELECT * FROM geofence WHERE buildingId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, buildingId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfBuildingAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingAddress");
      final int _cursorIndexOfBuildingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNumber");
      final int _cursorIndexOfIosRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "iosRadius");
      final int _cursorIndexOfAndroidRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "androidRadius");
      final int _cursorIndexOfEmergencyNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "emergencyNumber");
      final KSBuildingLocationNetworkData _result;
      // Only the first matching geofence row is mapped, and no match returns null.
      if (_cursor.moveToFirst()) {
        _result = new KSBuildingLocationNetworkData();
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
        final String _tmpBuildingAddress;
        _tmpBuildingAddress = _cursor.getString(_cursorIndexOfBuildingAddress);
        _result.setBuildingAddress(_tmpBuildingAddress);
        final String _tmpBuildingNumber;
        _tmpBuildingNumber = _cursor.getString(_cursorIndexOfBuildingNumber);
        _result.setBuildingNumber(_tmpBuildingNumber);
        final Integer _tmpIosRadius;
        if (_cursor.isNull(_cursorIndexOfIosRadius)) {
          _tmpIosRadius = null;
        } else {
          _tmpIosRadius = _cursor.getInt(_cursorIndexOfIosRadius);
        }
        _result.setIosRadius(_tmpIosRadius);
        final Integer _tmpAndroidRadius;
        if (_cursor.isNull(_cursorIndexOfAndroidRadius)) {
          _tmpAndroidRadius = null;
        } else {
          _tmpAndroidRadius = _cursor.getInt(_cursorIndexOfAndroidRadius);
        }
        _result.setAndroidRadius(_tmpAndroidRadius);
        final String _tmpEmergencyNumber;
        _tmpEmergencyNumber = _cursor.getString(_cursorIndexOfEmergencyNumber);
        _result.setEmergencyNumber(_tmpEmergencyNumber);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KSElevatorBuildingData> getElevatorBuildingDetails() {
    // Returns every elevator building row. An empty table gives an empty list.
    final String _sql = "SELECT * FROM elevator_building";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfBuildingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNumber");
      final int _cursorIndexOfIsDefaultBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultBuilding");
      final List<KSElevatorBuildingData> _result = new ArrayList<KSElevatorBuildingData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KSElevatorBuildingData _item;
        _item = new KSElevatorBuildingData();
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        final String _tmpBuildingNumber;
        _tmpBuildingNumber = _cursor.getString(_cursorIndexOfBuildingNumber);
        _item.setBuildingNumber(_tmpBuildingNumber);
        final boolean _tmpIsDefaultBuilding;
        final int _tmp;
        // isDefaultBuilding is read as an int and any nonzero value becomes true. Rows written by
        // this class hold only 0 or 1.
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultBuilding);
        _tmpIsDefaultBuilding = _tmp != 0;
        _item.setDefaultBuilding(_tmpIsDefaultBuilding);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KSElevatorBuildingData getElevatorBuildingDetailByBuildingId(final Integer buildingId) {
    // buildingId is a boxed Integer here, so it can be null. Position 1 then receives NULL, and
    // LIKE NULL is never true, so a null argument returns null without matching any row.
    final String _sql = "SELECT * FROM elevator_building WHERE buildingId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (buildingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, buildingId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfBuildingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNumber");
      final int _cursorIndexOfIsDefaultBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultBuilding");
      final KSElevatorBuildingData _result;
      // The first matching building, or null when none matched, with isDefaultBuilding decoded as
      // a primitive boolean.
      if (_cursor.moveToFirst()) {
        _result = new KSElevatorBuildingData();
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        final String _tmpBuildingNumber;
        _tmpBuildingNumber = _cursor.getString(_cursorIndexOfBuildingNumber);
        _result.setBuildingNumber(_tmpBuildingNumber);
        final boolean _tmpIsDefaultBuilding;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultBuilding);
        _tmpIsDefaultBuilding = _tmp != 0;
        _result.setDefaultBuilding(_tmpIsDefaultBuilding);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KSElevatorFloorData> getElevatorFloorDetails() {
    // Returns every floor of every building. Use getElevatorFloorDetailsByBuildingId to limit the
    // result to one building.
    final String _sql = "SELECT * FROM elevator_floor";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfFloorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorCode");
      final int _cursorIndexOfButtonLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonLabel");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumber");
      final int _cursorIndexOfElevatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "elevatorType");
      final int _cursorIndexOfIsDefaultFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultFloor");
      final List<KSElevatorFloorData> _result = new ArrayList<KSElevatorFloorData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KSElevatorFloorData _item;
        _item = new KSElevatorFloorData();
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _item.setFloorId(_tmpFloorId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        final String _tmpFloorCode;
        _tmpFloorCode = _cursor.getString(_cursorIndexOfFloorCode);
        _item.setFloorCode(_tmpFloorCode);
        final String _tmpButtonLabel;
        _tmpButtonLabel = _cursor.getString(_cursorIndexOfButtonLabel);
        _item.setButtonLabel(_tmpButtonLabel);
        final Integer _tmpFloorNumber;
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloorNumber = null;
        } else {
          _tmpFloorNumber = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        _item.setFloorNumber(_tmpFloorNumber);
        final Integer _tmpElevatorType;
        if (_cursor.isNull(_cursorIndexOfElevatorType)) {
          _tmpElevatorType = null;
        } else {
          _tmpElevatorType = _cursor.getInt(_cursorIndexOfElevatorType);
        }
        _item.setElevatorType(_tmpElevatorType);
        final boolean _tmpIsDefaultFloor;
        final int _tmp;
        // isDefaultFloor is rebuilt as a primitive boolean, so the model never sees a null here: 0
        // is false and any other value is true.
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultFloor);
        _tmpIsDefaultFloor = _tmp != 0;
        _item.setDefaultFloor(_tmpIsDefaultFloor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KSReaderNetworkData> getReadersData() {
    // Reads all reader rows using the same column mapping as getReaderDataByReaderId, but collects
    // every row into a list instead of stopping at the first.
    final String _sql = "SELECT * FROM readers";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "readerId");
      final int _cursorIndexOfReaderType = CursorUtil.getColumnIndexOrThrow(_cursor, "readerType");
      final int _cursorIndexOfCompanyID = CursorUtil.getColumnIndexOrThrow(_cursor, "companyID");
      final int _cursorIndexOfIsAssigned = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssigned");
      final int _cursorIndexOfPresenceRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "presenceRssi");
      final int _cursorIndexOfFastScanRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "fastScanRssi");
      final int _cursorIndexOfActionRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "actionRssi");
      final int _cursorIndexOfBLEOfflineGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "bLEOfflineGuid");
      final int _cursorIndexOfNCBLEIntentRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "nCBLEIntentRequired");
      final int _cursorIndexOfSensitivity = CursorUtil.getColumnIndexOrThrow(_cursor, "sensitivity");
      final int _cursorIndexOfVObjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "vObjectID");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReaderDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "readerDesignator");
      final int _cursorIndexOfFloorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "floorDescription");
      final int _cursorIndexOfLockType = CursorUtil.getColumnIndexOrThrow(_cursor, "lockType");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfReaderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "readerNumber");
      final int _cursorIndexOfRemoteUnlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUnlockMode");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfDoorOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "doorOpenTime");
      final int _cursorIndexOfNonBLEReaderFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nonBLEReaderFlag");
      final int _cursorIndexOfRemoteUnlockSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUnlockSupport");
      // Sized from the row count. An empty readers table gives an empty list.
      final List<KSReaderNetworkData> _result = new ArrayList<KSReaderNetworkData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KSReaderNetworkData _item;
        _item = new KSReaderNetworkData();
        final Integer _tmpReaderId;
        if (_cursor.isNull(_cursorIndexOfReaderId)) {
          _tmpReaderId = null;
        } else {
          _tmpReaderId = _cursor.getInt(_cursorIndexOfReaderId);
        }
        _item.setReaderId(_tmpReaderId);
        final Integer _tmpReaderType;
        if (_cursor.isNull(_cursorIndexOfReaderType)) {
          _tmpReaderType = null;
        } else {
          _tmpReaderType = _cursor.getInt(_cursorIndexOfReaderType);
        }
        _item.setReaderType(_tmpReaderType);
        final Integer _tmpCompanyID;
        if (_cursor.isNull(_cursorIndexOfCompanyID)) {
          _tmpCompanyID = null;
        } else {
          _tmpCompanyID = _cursor.getInt(_cursorIndexOfCompanyID);
        }
        _item.setCompanyID(_tmpCompanyID);
        final Boolean _tmpIsAssigned;
        final Integer _tmp;
        // isAssigned keeps its three states here as well: NULL, 0 and nonzero map to null, false
        // and true.
        if (_cursor.isNull(_cursorIndexOfIsAssigned)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAssigned);
        }
        if (_tmp == null) {
          _tmpIsAssigned = null;
        } else {
          _tmpIsAssigned = _tmp != 0;
        }
        _item.setIsAssigned(_tmpIsAssigned);
        final Integer _tmpPresenceRssi;
        if (_cursor.isNull(_cursorIndexOfPresenceRssi)) {
          _tmpPresenceRssi = null;
        } else {
          _tmpPresenceRssi = _cursor.getInt(_cursorIndexOfPresenceRssi);
        }
        _item.setPresenceRssi(_tmpPresenceRssi);
        final Integer _tmpFastScanRssi;
        if (_cursor.isNull(_cursorIndexOfFastScanRssi)) {
          _tmpFastScanRssi = null;
        } else {
          _tmpFastScanRssi = _cursor.getInt(_cursorIndexOfFastScanRssi);
        }
        _item.setFastScanRssi(_tmpFastScanRssi);
        final Integer _tmpActionRssi;
        if (_cursor.isNull(_cursorIndexOfActionRssi)) {
          _tmpActionRssi = null;
        } else {
          _tmpActionRssi = _cursor.getInt(_cursorIndexOfActionRssi);
        }
        _item.setActionRssi(_tmpActionRssi);
        final String _tmpBLEOfflineGuid;
        _tmpBLEOfflineGuid = _cursor.getString(_cursorIndexOfBLEOfflineGuid);
        _item.setBLEOfflineGuid(_tmpBLEOfflineGuid);
        final Boolean _tmpNCBLEIntentRequired;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfNCBLEIntentRequired)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfNCBLEIntentRequired);
        }
        if (_tmp_1 == null) {
          _tmpNCBLEIntentRequired = null;
        } else {
          _tmpNCBLEIntentRequired = _tmp_1 != 0;
        }
        _item.setNCBLEIntentRequired(_tmpNCBLEIntentRequired);
        final Integer _tmpSensitivity;
        if (_cursor.isNull(_cursorIndexOfSensitivity)) {
          _tmpSensitivity = null;
        } else {
          _tmpSensitivity = _cursor.getInt(_cursorIndexOfSensitivity);
        }
        _item.setSensitivity(_tmpSensitivity);
        final Integer _tmpVObjectID;
        if (_cursor.isNull(_cursorIndexOfVObjectID)) {
          _tmpVObjectID = null;
        } else {
          _tmpVObjectID = _cursor.getInt(_cursorIndexOfVObjectID);
        }
        _item.setVObjectID(_tmpVObjectID);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpReaderDesignator;
        _tmpReaderDesignator = _cursor.getString(_cursorIndexOfReaderDesignator);
        _item.setReaderDesignator(_tmpReaderDesignator);
        final String _tmpFloorDescription;
        _tmpFloorDescription = _cursor.getString(_cursorIndexOfFloorDescription);
        _item.setFloorDescription(_tmpFloorDescription);
        final String _tmpLockType;
        _tmpLockType = _cursor.getString(_cursorIndexOfLockType);
        _item.setLockType(_tmpLockType);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        _item.setSerialNumber(_tmpSerialNumber);
        final String _tmpReaderNumber;
        _tmpReaderNumber = _cursor.getString(_cursorIndexOfReaderNumber);
        _item.setReaderNumber(_tmpReaderNumber);
        final Integer _tmpRemoteUnlockMode;
        if (_cursor.isNull(_cursorIndexOfRemoteUnlockMode)) {
          _tmpRemoteUnlockMode = null;
        } else {
          _tmpRemoteUnlockMode = _cursor.getInt(_cursorIndexOfRemoteUnlockMode);
        }
        _item.setRemoteUnlockMode(_tmpRemoteUnlockMode);
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _item.setFloorId(_tmpFloorId);
        final long _tmpDoorOpenTime;
        // As in the single-reader lookup, doorOpenTime is read as a long and nonBLEReaderFlag as
        // an int, with no null branch for either.
        _tmpDoorOpenTime = _cursor.getLong(_cursorIndexOfDoorOpenTime);
        _item.setDoorOpenTime(_tmpDoorOpenTime);
        _item.setNonBLEReaderFlag(_cursor.getInt(_cursorIndexOfNonBLEReaderFlag));
        final Integer _tmpRemoteUnlockSupport;
        if (_cursor.isNull(_cursorIndexOfRemoteUnlockSupport)) {
          _tmpRemoteUnlockSupport = null;
        } else {
          _tmpRemoteUnlockSupport = _cursor.getInt(_cursorIndexOfRemoteUnlockSupport);
        }
        _item.setRemoteUnlockSupport(_tmpRemoteUnlockSupport);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KSValidKeyNetworkData> getKeysData() {
    // Reads every key, for every reader, with no filter and no set order.
    final String _sql = "SELECT * FROM keys";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bleKey");
      final int _cursorIndexOfValidDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validDate");
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "readerId");
      final List<KSValidKeyNetworkData> _result = new ArrayList<KSValidKeyNetworkData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KSValidKeyNetworkData _item;
        _item = new KSValidKeyNetworkData();
        final int _tmpId;
        // Primitive int read for id, as in getKeysByReaderId.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBleKey;
        _tmpBleKey = _cursor.getString(_cursorIndexOfBleKey);
        _item.setBleKey(_tmpBleKey);
        final String _tmpValidDate;
        _tmpValidDate = _cursor.getString(_cursorIndexOfValidDate);
        _item.setValidDate(_tmpValidDate);
        final Integer _tmpReaderId;
        if (_cursor.isNull(_cursorIndexOfReaderId)) {
          _tmpReaderId = null;
        } else {
          _tmpReaderId = _cursor.getInt(_cursorIndexOfReaderId);
        }
        _item.setReaderId(_tmpReaderId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KSElevatorFloorData getElevatorFloorByFloorID(final int floorID) {
    // Finds a floor by comparing the integer id as text with LIKE, so floor 3 matches a stored 3
    // but not 13.
    final String _sql = "SELECT * FROM elevator_floor WHERE floorId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, floorID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfFloorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorCode");
      final int _cursorIndexOfButtonLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonLabel");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumber");
      final int _cursorIndexOfElevatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "elevatorType");
      final int _cursorIndexOfIsDefaultFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultFloor");
      final KSElevatorFloorData _result;
      // Maps only the first matching floor, and returns null if no row matched.
      if (_cursor.moveToFirst()) {
        _result = new KSElevatorFloorData();
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _result.setFloorId(_tmpFloorId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        final String _tmpFloorCode;
        _tmpFloorCode = _cursor.getString(_cursorIndexOfFloorCode);
        _result.setFloorCode(_tmpFloorCode);
        final String _tmpButtonLabel;
        _tmpButtonLabel = _cursor.getString(_cursorIndexOfButtonLabel);
        _result.setButtonLabel(_tmpButtonLabel);
        final Integer _tmpFloorNumber;
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloorNumber = null;
        } else {
          _tmpFloorNumber = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        _result.setFloorNumber(_tmpFloorNumber);
        final Integer _tmpElevatorType;
        if (_cursor.isNull(_cursorIndexOfElevatorType)) {
          _tmpElevatorType = null;
        } else {
          _tmpElevatorType = _cursor.getInt(_cursorIndexOfElevatorType);
        }
        _result.setElevatorType(_tmpElevatorType);
        final boolean _tmpIsDefaultFloor;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultFloor);
        _tmpIsDefaultFloor = _tmp != 0;
        _result.setDefaultFloor(_tmpIsDefaultFloor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KSElevatorFloorData getPreviousDefaultFloorForBuildingID(final int buildingsID) {
    // Both conditions must hold: isDefaultFloor stored as exactly 1, and buildingId text matching
    // the argument. With no ORDER BY, if several floors of one building are marked default, which
    // one comes first is not defined.
    final String _sql = "SELECT * FROM elevator_floor WHERE isDefaultFloor = 1 and buildingId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, buildingsID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfFloorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorCode");
      final int _cursorIndexOfButtonLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonLabel");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumber");
      final int _cursorIndexOfElevatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "elevatorType");
      final int _cursorIndexOfIsDefaultFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultFloor");
      final KSElevatorFloorData _result;
      // Returns the first default floor found, or null when the building has none marked or is
      // unknown.
      if (_cursor.moveToFirst()) {
        _result = new KSElevatorFloorData();
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _result.setFloorId(_tmpFloorId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        final String _tmpFloorCode;
        _tmpFloorCode = _cursor.getString(_cursorIndexOfFloorCode);
        _result.setFloorCode(_tmpFloorCode);
        final String _tmpButtonLabel;
        _tmpButtonLabel = _cursor.getString(_cursorIndexOfButtonLabel);
        _result.setButtonLabel(_tmpButtonLabel);
        final Integer _tmpFloorNumber;
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloorNumber = null;
        } else {
          _tmpFloorNumber = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        _result.setFloorNumber(_tmpFloorNumber);
        final Integer _tmpElevatorType;
        if (_cursor.isNull(_cursorIndexOfElevatorType)) {
          _tmpElevatorType = null;
        } else {
          _tmpElevatorType = _cursor.getInt(_cursorIndexOfElevatorType);
        }
        _result.setElevatorType(_tmpElevatorType);
        final boolean _tmpIsDefaultFloor;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultFloor);
        _tmpIsDefaultFloor = _tmp != 0;
        _result.setDefaultFloor(_tmpIsDefaultFloor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KSElevatorFloorData> getElevatorFloorDetailsByBuildingId(final Integer buildingId) {
    // With a null buildingId the bound NULL matches no row, so the result is an empty list.
    // Otherwise every floor whose buildingId text equals the argument is returned.
    final String _sql = "SELECT * FROM elevator_floor WHERE buildingId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (buildingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, buildingId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfFloorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorCode");
      final int _cursorIndexOfButtonLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonLabel");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumber");
      final int _cursorIndexOfElevatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "elevatorType");
      final int _cursorIndexOfIsDefaultFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultFloor");
      // The list is created even for zero rows, so callers get an empty list rather than null.
      final List<KSElevatorFloorData> _result = new ArrayList<KSElevatorFloorData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KSElevatorFloorData _item;
        _item = new KSElevatorFloorData();
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _item.setFloorId(_tmpFloorId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        final String _tmpFloorCode;
        _tmpFloorCode = _cursor.getString(_cursorIndexOfFloorCode);
        _item.setFloorCode(_tmpFloorCode);
        final String _tmpButtonLabel;
        _tmpButtonLabel = _cursor.getString(_cursorIndexOfButtonLabel);
        _item.setButtonLabel(_tmpButtonLabel);
        final Integer _tmpFloorNumber;
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloorNumber = null;
        } else {
          _tmpFloorNumber = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        _item.setFloorNumber(_tmpFloorNumber);
        final Integer _tmpElevatorType;
        if (_cursor.isNull(_cursorIndexOfElevatorType)) {
          _tmpElevatorType = null;
        } else {
          _tmpElevatorType = _cursor.getInt(_cursorIndexOfElevatorType);
        }
        _item.setElevatorType(_tmpElevatorType);
        final boolean _tmpIsDefaultFloor;
        final int _tmp;
        // Decodes each floor's isDefaultFloor the same way as the other floor reads. At most the
        // rows flagged 1 by the insert or update adapters come back as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultFloor);
        _tmpIsDefaultFloor = _tmp != 0;
        _item.setDefaultFloor(_tmpIsDefaultFloor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
