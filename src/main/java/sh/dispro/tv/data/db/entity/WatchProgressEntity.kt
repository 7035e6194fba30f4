/*
 * Room stores each instance as one watch_progress row keyed by a string id.
 */
package sh.dispro.tv.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id, mediaId and updatedAt lack defaults; the other fields start at zero, false, null,
 * MANUAL or true.
 */
@Entity(tableName = "watch_progress")
data class WatchProgressEntity(
    @PrimaryKey val id: String,
    val mediaId: String,
    val episodeId: String = "",
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val watchedMs: Long = 0,
    val updatedAt: Long,
    val source: String = "MANUAL",
    val reliable: Boolean = true,
    val lastManualAt: Long? = null,
    val suspiciousSeek: Boolean = false,
    val completedAt: Long? = null,
)
