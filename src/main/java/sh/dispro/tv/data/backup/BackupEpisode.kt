/*
 * Holds one episode's watch record in a form kotlinx.serialization can encode and decode.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from decoded input, so status falls back to NOT_WATCHED and
 * the times to zero.
 */
@Serializable
data class BackupEpisode(
    val id: String,
    val mediaId: String,
    val seasonId: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String? = null,
    val durationMinutes: Int? = null,
    val releaseDate: String? = null,
    val status: String = "NOT_WATCHED",
    val lastWatchedAt: Long? = null,
    val progressMs: Long = 0L,
    val durationMs: Long = 0L,
    val updatedAt: Long = 0L
)
