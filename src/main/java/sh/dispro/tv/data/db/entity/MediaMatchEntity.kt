/*
 * Room row for table media_matches linking a mediaId to an externalTitle seen under a packageName.
 */
package sh.dispro.tv.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unless given, confidence is 0.0 and confirmed is false; createdAt and lastSeenAt have no default
 * and must be supplied.
 */
@Entity(tableName = "media_matches")
data class MediaMatchEntity(
    @PrimaryKey val id: String,
    val mediaId: String,
    val packageName: String,
    val externalTitle: String,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val confidence: Float = 0.0f,
    val confirmed: Boolean = false,
    val createdAt: Long,
    val lastSeenAt: Long
)
