/*
 * Supplies the concrete HostDatabase: it creates and checks the single
 * CachedCustomFieldUserResponse table at schema version 1, ties Room's invalidation tracker to
 * that table, and hands out one CachedResponseDao per database instance. Room calls
 * createOpenHelper and createInvalidationTracker while it builds the database. The delegate's
 * callbacks then run as SQLite creates, opens or migrates the file, and each does its own work
 * before it passes the event on to any registered callbacks.
 */
package com.dalteza.fusionapplication.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.network.CachedResponseDao;
import app.network.CachedResponseDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HostDatabase_Impl extends HostDatabase {
  private volatile CachedResponseDao dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Passes 1 to the delegate as the schema version. createAllTables writes into
    // room_master_table the same hash string that is given as the first string after the delegate.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Makes id the primary key, so no two rows share an id; data and timestamp are also
        // required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CachedCustomFieldUserResponse` (`id` TEXT NOT NULL, `data` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3f2069b711efbfc87de683438c4e6f7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CachedCustomFieldUserResponse`");
        // Tells registered callbacks about the destructive drop only after the table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened handle before the invalidation tracker is set up on it, so the tracker
        // and later DAO calls use this handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected layout: id is a TEXT primary key at position 1, data and
        // timestamp are non-null with no default, and there are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsCachedCustomFieldUserResponse = new HashMap<String, TableInfo.Column>(3);
        _columnsCachedCustomFieldUserResponse.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCustomFieldUserResponse.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedCustomFieldUserResponse.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedCustomFieldUserResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedCustomFieldUserResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedCustomFieldUserResponse = new TableInfo("CachedCustomFieldUserResponse", _columnsCachedCustomFieldUserResponse, _foreignKeysCachedCustomFieldUserResponse, _indicesCachedCustomFieldUserResponse);
        final TableInfo _existingCachedCustomFieldUserResponse = TableInfo.read(_db, "CachedCustomFieldUserResponse");
        // Fails validation on any difference from the table actually read, such as a missing
        // column or a changed type, and puts both layouts in the message.
        if (! _infoCachedCustomFieldUserResponse.equals(_existingCachedCustomFieldUserResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "CachedCustomFieldUserResponse(com.dalteza.fusionapplication.data.model.CachedCustomFieldUserResponse).\n"
                  + " Expected:\n" + _infoCachedCustomFieldUserResponse + "\n"
                  + " Found:\n" + _existingCachedCustomFieldUserResponse);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b3f2069b711efbfc87de683438c4e6f7", "fc79cfcb189ddc9932ef597ac7a425f5");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks only this table, so observers hear only of changes to its rows.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CachedCustomFieldUserResponse");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread. The delete runs in a transaction that the finally block
    // always ends.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CachedCustomFieldUserResponse`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint after the transaction ends, and runs VACUUM only when no
      // outer transaction is still open, because SQLite cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Reports the converter classes that CachedResponseDao_Impl needs, keyed by the DAO interface.
    _typeConvertersMap.put(CachedResponseDao.class, CachedResponseDao_Impl.getConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list because no automatic migrations are defined.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public CachedResponseDao cachedResponseDao() {
    // Builds the DAO lazily with a double check: the volatile field lets the unlocked path return
    // an existing DAO, and the lock makes sure only one is built.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new CachedResponseDao_Impl(this);
        }
        return dao;
      }
    }
  }
}
