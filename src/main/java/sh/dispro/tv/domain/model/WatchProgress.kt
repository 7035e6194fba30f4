/*
 * Serializable record of playback progress for a media item or optional episode, with millisecond
 * positions and flags for reliability, suspicious seeks and completion.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class WatchProgress(
    val mediaId: String,
    val episodeId: String?,
    val positionMs: Long,
    val durationMs: Long,
    val watchedMs: Long,
    val updatedAt: Long,
    val source: ProgressSource,
    val reliable: Boolean,
    val lastManualAt: Long?,
    val suspiciousSeek: Boolean,
    val completedAt: Long?,
)
