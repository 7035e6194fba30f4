/*
 * Defines the Room table of episodes, where each row is tied to one media row and one season row
 * and keeps its own watch status and playback position.
 */
package sh.dispro.tv.data.db.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both foreign keys cascade, so deleting the parent media or season row also deletes its episodes;
 * the two indices cover those key columns.
 */
@Entity(
    tableName = "episodes",
    foreignKeys = [
        ForeignKey(
            entity = MediaEntity::class,
            parentColumns = ["id"],
            childColumns = ["mediaId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = SeasonEntity::class,
            parentColumns = ["id"],
            childColumns = ["seasonId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("mediaId"), Index("seasonId")]
)
data class EpisodeEntity(
    @PrimaryKey val id: String,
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
    val updatedAt: Long
)
