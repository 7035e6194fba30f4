/*
 * Stores matcher results in media_matches, each row tied to a media by mediaId. Rows carry a
 * lastSeenAt time so stale entries can be pruned with deleteOlderThan.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.MediaMatchEntity

/**
 * Caché del matcher.
 */
@Dao
interface MediaMatchDao {
    @Upsert
    suspend fun upsert(match: MediaMatchEntity)

    @Upsert
    suspend fun upsertAll(matches: List<MediaMatchEntity>)

    /**
     * Emits again whenever any row of media_matches changes.
     */
    @Query("SELECT * FROM media_matches WHERE mediaId = :mediaId")
    fun observeForMedia(mediaId: String): Flow<List<MediaMatchEntity>>

    @Query("SELECT * FROM media_matches")
    suspend fun getAll(): List<MediaMatchEntity>

    @Query("SELECT * FROM media_matches")
    fun observeAll(): Flow<List<MediaMatchEntity>>

    @Query("DELETE FROM media_matches WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * The comparison is strict: with before = 1000, a row seen at 999 is removed and a row seen at
     * 1000 is kept.
     */
    @Query("DELETE FROM media_matches WHERE lastSeenAt < :before")
    suspend fun deleteOlderThan(before: Long)
}
