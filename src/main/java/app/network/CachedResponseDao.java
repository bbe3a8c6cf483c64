/*
 * Declares the three operations on saved custom-field answers: insert or replace one, fetch one by
 * field id, and delete those older than a cutoff.
 */
package app.network;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalteza.fusionapplication.data.model.CachedCustomFieldUserResponse;

/**
 * The saved custom-field answers of HostDatabase; CachedResponseDao_Impl runs the SQL.
 */
@Dao
public interface CachedResponseDao {
    /**
     * A new answer to the same field replaces the old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CachedCustomFieldUserResponse response);

    @Query("SELECT * FROM CachedCustomFieldUserResponse WHERE id = :fieldId")
    CachedCustomFieldUserResponse getByFieldId(String fieldId);

    /**
     * The comparison is strict: a row whose timestamp equals cutoffMillis is kept.
     */
    @Query("DELETE FROM CachedCustomFieldUserResponse WHERE timestamp < :cutoffMillis")
    void deleteOlderThan(long cutoffMillis);
}
