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

    @Query("SELECT * FROM media_match WHERE mediaId = :mediaId")
    fun observeForMedia(mediaId: String): Flow<List<MediaMatchEntity>>

    @Query("SELECT * FROM media_match")
    suspend fun getAll(): List<MediaMatchEntity>

    @Query("SELECT * FROM media_match")
    fun observeAll(): Flow<List<MediaMatchEntity>>

    @Query("DELETE FROM media_match WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM media_match WHERE cachedAt < :before")
    suspend fun deleteOlderThan(before: Long)
}
