/*
 * Defines the Room table of media titles, the parent that episodes reference by id, holding
 * catalog details together with per-title watch state.
 */
package sh.dispro.tv.data.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "media",
    indices = [
        Index("normalizedTitle"),
        Index("type"),
        Index("isFavorite"),
        Index("status"),
        Index("lastWatchedAt"),
        Index("createdAt"),
        Index("updatedAt")
    ]
)
/**
 * genres defaults to an empty string and status to NOT_WATCHED, the same default as episodes;
 * createdAt and updatedAt have no default and must always be supplied.
 */
data class MediaEntity(
    @PrimaryKey val id: String,
    val title: String,
    val normalizedTitle: String,
    val originalTitle: String? = null,
    val type: String,
    val year: Int? = null,
    val synopsis: String? = null,
    val genres: String = "",
    val durationMinutes: Int? = null,
    val posterUri: String? = null,
    val platform: String? = null,
    val status: String = "NOT_WATCHED",
    val isFavorite: Boolean = false,
    val rating: Int? = null,
    val lastWatchedAt: Long? = null,
    val createdAt: Long,
    val updatedAt: Long
)
