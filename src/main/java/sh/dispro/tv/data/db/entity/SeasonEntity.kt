/*
 * Room row for table seasons: one season number per mediaId, with an optional title and required
 * timestamps.
 */
package sh.dispro.tv.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "seasons")
data class SeasonEntity(
    @PrimaryKey val id: String,
    val mediaId: String,
    val seasonNumber: Int,
    val title: String? = null,
    val createdAt: Long,
    val updatedAt: Long
)
