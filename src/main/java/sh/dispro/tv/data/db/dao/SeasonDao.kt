/*
 * Defines Room access to the seasons table: upserts by primary key, one media's seasons in
 * ascending seasonNumber order either as a live Flow or as a one-time list, and lookup, full read
 * and delete by id.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.SeasonEntity

@Dao
interface SeasonDao {
    @Upsert
    suspend fun upsert(season: SeasonEntity)

    @Upsert
    suspend fun upsertAll(seasons: List<SeasonEntity>)

    @Query("SELECT * FROM seasons WHERE mediaId = :mediaId ORDER BY seasonNumber ASC")
    fun observeForMedia(mediaId: String): Flow<List<SeasonEntity>>

    @Query("SELECT * FROM seasons WHERE mediaId = :mediaId ORDER BY seasonNumber ASC")
    suspend fun getForMedia(mediaId: String): List<SeasonEntity>

    /**
     * Returns null when no season has this id.
     */
    @Query("SELECT * FROM seasons WHERE id = :id")
    suspend fun get(id: String): SeasonEntity?

    @Query("SELECT * FROM seasons")
    suspend fun getAll(): List<SeasonEntity>

    @Query("DELETE FROM seasons WHERE id = :id")
    suspend fun delete(id: String)
}
