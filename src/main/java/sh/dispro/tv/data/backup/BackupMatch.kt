/*
 * Holds one backup record linking an external title from an app package to a media id, with
 * optional season and episode numbers.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

/**
 * The defaults let kotlinx.serialization decode entries that omit these fields.
 */
@Serializable
data class BackupMatch(
    val id: String,
    val mediaId: String,
    val packageName: String,
    val externalTitle: String,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val confidence: Float = 0f,
    val confirmed: Boolean = false,
    val createdAt: Long = 0L,
    val lastSeenAt: Long = 0L,
)
