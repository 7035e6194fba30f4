/*
 * Declares Room queries for the watchlist: entries are listed newest first by addedAt, either once
 * or as a Flow, and removed by mediaId or all at once.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.WatchlistEntity

@Dao
interface WatchlistDao {
    @Query("SELECT * FROM watchlist ORDER BY addedAt DESC")
    fun observeAll(): Flow<List<WatchlistEntity>>

    @Query("SELECT * FROM watchlist ORDER BY addedAt DESC")
    suspend fun getAll(): List<WatchlistEntity>

    /**
     * Despite the name, this uses REPLACE, so a conflicting entry is deleted and then reinserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: WatchlistEntity)

    @Query("DELETE FROM watchlist WHERE mediaId = :mediaId")
    suspend fun delete(mediaId: String)

    @Query("DELETE FROM watchlist")
    suspend fun deleteAll()
}
