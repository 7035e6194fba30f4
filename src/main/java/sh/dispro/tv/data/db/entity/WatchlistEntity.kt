/*
 * Room stores each instance as one watchlist row; mediaId is the primary key, so each media item
 * appears at most once.
 */
package sh.dispro.tv.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "watchlist")
data class WatchlistEntity(
    @PrimaryKey val mediaId: String,
    val addedAt: Long,
    val priority: Int = 0,
    val note: String? = null,
)
