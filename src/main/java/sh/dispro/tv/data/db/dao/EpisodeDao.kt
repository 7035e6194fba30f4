/*
 * Reads and writes rows of the episodes table, keyed by id and linked to their media through
 * mediaId and to their season through seasonId. Playback state (status, lastWatchedAt, progressMs,
 * durationMs) is written in one statement, either for one episode or for a whole season or media
 * at once. The count queries pair a total with a 'COMPLETED' count so callers can derive watched
 * progress.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.EpisodeEntity

@Dao
interface EpisodeDao {
    /**
     * Inserts a new row or replaces the one with the same primary key.
     */
    @Upsert
    suspend fun upsert(episode: EpisodeEntity)

    @Upsert
    suspend fun upsertAll(episodes: List<EpisodeEntity>)

    @Query("SELECT * FROM episodes WHERE id = :id LIMIT 1")
    suspend fun get(id: String): EpisodeEntity?

    @Query(
        "SELECT * FROM episodes WHERE mediaId = :mediaId " +
            "AND seasonNumber = :seasonNumber AND episodeNumber = :episodeNumber LIMIT 1",
    )
    /**
     * Has no ORDER BY, so if two rows share the same numbers, which one comes back is not fixed;
     * returns null when none match.
     */
    suspend fun findByNumber(mediaId: String, seasonNumber: Int, episodeNumber: Int): EpisodeEntity?

    @Query("SELECT * FROM episodes WHERE mediaId = :mediaId ORDER BY seasonNumber, episodeNumber")
    fun observeForMedia(mediaId: String): Flow<List<EpisodeEntity>>

    /**
     * Sorted only by episodeNumber, because every row of one season shares its seasonNumber.
     */
    @Query("SELECT * FROM episodes WHERE seasonId = :seasonId ORDER BY episodeNumber")
    suspend fun getForSeason(seasonId: String): List<EpisodeEntity>

    /**
     * Same order as observeForMedia, but read once instead of as a Flow.
     */
    @Query("SELECT * FROM episodes WHERE mediaId = :mediaId ORDER BY seasonNumber, episodeNumber")
    suspend fun getForMedia(mediaId: String): List<EpisodeEntity>

    /**
     * Unordered full table read.
     */
    @Query("SELECT * FROM episodes")
    suspend fun getAll(): List<EpisodeEntity>

    /** Siguiente episodio tras (season, episode) dentro del mismo media. Null si es el último. */
    @Query(
        "SELECT * FROM episodes WHERE mediaId = :mediaId AND (" +
            "(seasonNumber = :seasonNumber AND episodeNumber > :episodeNumber) OR " +
            "(seasonNumber > :seasonNumber)) " +
            "ORDER BY seasonNumber, episodeNumber LIMIT 1",
    )
    /**
     * Example: with S1E1–S1E3 and S2E1 stored, (1, 3) finds nothing in season 1, falls to the
     * seasonNumber > 1 branch and returns S2E1; gaps are skipped, so (1, 1) with E2 missing gives
     * S1E3.
     */
    suspend fun nextEpisode(mediaId: String, seasonNumber: Int, episodeNumber: Int): EpisodeEntity?

    @Query(
        "UPDATE episodes SET status = :status, lastWatchedAt = :at, progressMs = :position, " +
            "durationMs = :duration, updatedAt = :now WHERE id = :id",
    )
    /**
     * The status is stored as text; passing null for at clears lastWatchedAt.
     */
    suspend fun updateStatus(id: String, status: String, at: Long?, position: Long, duration: Long, now: Long)

    @Query(
        "UPDATE episodes SET status = :status, lastWatchedAt = :at, progressMs = :position, " +
            "durationMs = :duration, updatedAt = :now WHERE seasonId = :seasonId",
    )
    /**
     * Writes the same position and duration onto every episode of the season, overwriting each
     * episode's own progress.
     */
    suspend fun updateSeasonStatus(seasonId: String, status: String, at: Long?, position: Long, duration: Long, now: Long)

    @Query(
        "UPDATE episodes SET status = :status, lastWatchedAt = :at, progressMs = :position, " +
            "durationMs = :duration, updatedAt = :now WHERE mediaId = :mediaId",
    )
    /**
     * Applies the same values to every episode of the media across all seasons.
     */
    suspend fun updateSeriesStatus(mediaId: String, status: String, at: Long?, position: Long, duration: Long, now: Long)

    @Query("SELECT COUNT(*) FROM episodes WHERE seasonId = :seasonId")
    suspend fun countForSeason(seasonId: String): Int

    /**
     * Counts only the exact text 'COMPLETED'; a season with 10 rows, 4 of them COMPLETED, gives 4
     * against countForSeason's 10.
     */
    @Query("SELECT COUNT(*) FROM episodes WHERE seasonId = :seasonId AND status = 'COMPLETED'")
    suspend fun watchedCountForSeason(seasonId: String): Int

    @Query("SELECT COUNT(*) FROM episodes WHERE mediaId = :mediaId")
    suspend fun countForMedia(mediaId: String): Int

    /**
     * Other status strings are not counted, so callers must write 'COMPLETED' with this exact
     * spelling.
     */
    @Query("SELECT COUNT(*) FROM episodes WHERE mediaId = :mediaId AND status = 'COMPLETED'")
    suspend fun watchedCountForMedia(mediaId: String): Int

    /**
     * Deleting an id that does not exist changes nothing.
     */
    @Query("DELETE FROM episodes WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * Re-emits the whole table after any write to episodes.
     */
    @Query("SELECT * FROM episodes")
    fun observeAll(): Flow<List<EpisodeEntity>>
}
