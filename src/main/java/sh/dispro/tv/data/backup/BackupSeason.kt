/*
 * Plain kotlinx-serializable record of one season, tied to its parent by mediaId.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

/**
 * Defaults let serialized input omit title and timestamps and still decode.
 */
@Serializable
data class BackupSeason(
    val id: String,
    val mediaId: String,
    val seasonNumber: Int,
    val title: String? = null,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L
)
