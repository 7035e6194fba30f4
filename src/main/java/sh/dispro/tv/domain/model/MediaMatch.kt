/*
 * Serializable record tying an external title in a package, with optional season and episode, to a
 * media id, plus confidence, confirmation flag and timestamps.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaMatch(
    val id: String,
    val mediaId: String,
    val packageName: String,
    val externalTitle: String,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val confidence: Float,
    val confirmed: Boolean,
    val createdAt: Long,
    val lastSeenAt: Long
)
