/*
 * Declares the Room queries for watch progress and watch events, with Room supplying the
 * implementation. Progress rows are looked up and deleted by mediaId, optionally narrowed by
 * episodeId, and written with upsert. Events are inserted with REPLACE and read newest first by
 * timestamp, either once or as Flows that re-emit when their table changes.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.data.db.entity.WatchProgressEntity

@Dao
interface WatchDao {
    @Query("SELECT * FROM watch_progress WHERE mediaId = :mediaId")
    fun observeForMedia(mediaId: String): Flow<List<WatchProgressEntity>>

    @Query("DELETE FROM watch_progress WHERE mediaId = :mediaId")
    suspend fun deleteProgressForMedia(mediaId: String)

    @Query("DELETE FROM watch_progress WHERE mediaId = :mediaId AND episodeId = :episodeId")
    suspend fun deleteProgressForEpisode(mediaId: String, episodeId: String)

    @Query("DELETE FROM watch_progress")
    suspend fun deleteAllProgress()

    /**
     * LIMIT 1 returns at most one row, and null when no progress matches both ids.
     */
    @Query("SELECT * FROM watch_progress WHERE mediaId = :mediaId AND episodeId = :episodeId LIMIT 1")
    suspend fun getProgress(mediaId: String, episodeId: String): WatchProgressEntity?

    @Query("SELECT * FROM watch_progress ORDER BY updatedAt DESC")
    suspend fun getAllProgress(): List<WatchProgressEntity>

    /**
     * Upsert inserts the row, or updates the existing one in place on a key conflict.
     */
    @Upsert
    suspend fun upsertProgress(progress: WatchProgressEntity)

    @Upsert
    suspend fun upsertProgressAll(progress: List<WatchProgressEntity>)

    /**
     * REPLACE deletes a conflicting row and inserts the new one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: WatchEventEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvents(events: List<WatchEventEntity>)

    @Query("SELECT * FROM watch_events ORDER BY timestamp DESC LIMIT :limit")
    fun observeRecentEvents(limit: Int): Flow<List<WatchEventEntity>>

    @Query("DELETE FROM watch_events")
    suspend fun deleteAllEvents()

    @Query("SELECT * FROM watch_events ORDER BY timestamp DESC")
    suspend fun getAllEvents(): List<WatchEventEntity>

    @Query("SELECT * FROM watch_events ORDER BY timestamp DESC")
    fun observeAllEvents(): Flow<List<WatchEventEntity>>
}
