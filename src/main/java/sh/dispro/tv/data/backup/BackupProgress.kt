/*
 * Describes one playback-progress entry, covering position, duration and watched amounts, in a
 * form kotlinx.serialization can encode and decode for backup.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

/**
 * Decoding requires only mediaId, and any other field missing from the input takes its default.
 */
@Serializable
data class BackupProgress(
    val mediaId: String,
    val episodeId: String = "",
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val watchedMs: Long = 0,
    val updatedAt: Long = 0,
    val source: String = "MANUAL",
    val reliable: Boolean = true,
    val lastManualAt: Long? = null,
    val suspiciousSeek: Boolean = false,
    val completedAt: Long? = null,
)
