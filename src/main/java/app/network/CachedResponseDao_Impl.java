/*
 * Implements each DAO method over one RoomDatabase. Inserts go through an insertion adapter, the
 * delete through a shared prepared statement, and the lookup through a pooled query. Every write
 * runs inside a transaction that is marked successful only after the statement runs and is always
 * ended in finally, so a failing statement rolls back. Each method first asserts that it is not
 * inside a suspending transaction.
 */
package app.network;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalteza.fusionapplication.data.model.CachedCustomFieldUserResponse;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of CachedResponseDao, written by hand in the form Room generates (no
 * annotation processor runs in this build).
 */
public final class CachedResponseDao_Impl implements CachedResponseDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<CachedCustomFieldUserResponse> __insertionAdapter;
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public CachedResponseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<CachedCustomFieldUserResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CachedCustomFieldUserResponse` (`id`,`data`,`timestamp`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedCustomFieldUserResponse value) {
        // The binding order matches the column list: id, then data from getResponse, then
        // timestamp.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getResponse());
        stmt.bindLong(3, value.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CachedCustomFieldUserResponse WHERE timestamp < ?";
      }
    };
  }

  @Override
  public void insert(CachedCustomFieldUserResponse response) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapter.insert(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CachedCustomFieldUserResponse getByFieldId(String fieldId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CachedCustomFieldUserResponse WHERE id = ?", 1);
    // A null id is bound as SQL NULL. In SQL, id = NULL is never true, so the lookup then returns
    // null.
    if (fieldId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, fieldId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for no copied cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is read. Column indexes are looked up by name, so the query's column
      // order does not matter.
      if (_cursor.moveToFirst()) {
        return new CachedCustomFieldUserResponse(
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "data")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")));
      }
      // No matching row gives null rather than an exception.
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteOlderThan(long cutoffMillis) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and reused; release in finally returns it even when
    // the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    _stmt.bindLong(1, cutoffMillis);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  public static List<Class<?>> getConverters() {
    return Collections.emptyList();
  }
}
