/*
 * Accesses the media table as one-shot reads, observable Flows, upserts and single-column updates.
 * Each update statement also sets updatedAt to the supplied now, and observeAll orders by that
 * column. As a result, rows that were just edited appear first in the list.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.MediaEntity

@Dao
interface MediaDao {
    @Upsert
    suspend fun upsert(media: MediaEntity)

    @Upsert
    suspend fun upsertAll(media: List<MediaEntity>)

    /**
     * Returns null when the id is absent.
     */
    @Query("SELECT * FROM media WHERE id = :id LIMIT 1")
    suspend fun get(id: String): MediaEntity?

    @Query("SELECT * FROM media WHERE id = :id LIMIT 1")
    fun observe(id: String): Flow<MediaEntity?>

    /**
     * Newest updatedAt first, so any row touched by the update methods below moves to the top.
     */
    @Query("SELECT * FROM media ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<MediaEntity>>

    @Query("SELECT * FROM media")
    suspend fun getAll(): List<MediaEntity>

    /**
     * Exact match on the stored column; the caller must pass an already normalized string, and
     * with duplicates any one row may be returned.
     */
    @Query("SELECT * FROM media WHERE normalizedTitle = :normalized LIMIT 1")
    suspend fun findByNormalizedTitle(normalized: String): MediaEntity?

    @Query("DELETE FROM media WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * Clears every media row.
     */
    @Query("DELETE FROM media")
    suspend fun deleteAll()

    /**
     * The status is stored as text; a null lastWatchedAt clears it.
     */
    @Query("UPDATE media SET status = :status, lastWatchedAt = :lastWatchedAt, updatedAt = :now WHERE id = :id")
    suspend fun updateStatus(id: String, status: String, lastWatchedAt: Long?, now: Long)

    @Query("UPDATE media SET isFavorite = :favorite, updatedAt = :now WHERE id = :id")
    suspend fun updateFavorite(id: String, favorite: Boolean, now: Long)

    /**
     * A null rating removes the stored rating.
     */
    @Query("UPDATE media SET rating = :rating, updatedAt = :now WHERE id = :id")
    suspend fun updateRating(id: String, rating: Int?, now: Long)

    /**
     * Unlike updateStatus, the timestamp here cannot be null.
     */
    @Query("UPDATE media SET lastWatchedAt = :at, updatedAt = :now WHERE id = :id")
    suspend fun updateLastWatched(id: String, at: Long, now: Long)
}
