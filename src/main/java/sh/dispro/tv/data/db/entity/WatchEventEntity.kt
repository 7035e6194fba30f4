/*
 * Room stores each instance as one row of the watch_events table, keyed by a caller-supplied
 * string id.
 */
package sh.dispro.tv.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * positionMs, durationMs and sessionKey are nullable columns, so an event row may omit them.
 */
@Entity(tableName = "watch_events")
data class WatchEventEntity(
    @PrimaryKey val id: String,
    val mediaId: String,
    val episodeId: String = "",
    val type: String,
    val positionMs: Long? = null,
    val durationMs: Long? = null,
    val source: String,
    val timestamp: Long,
    val sessionKey: String? = null,
)
