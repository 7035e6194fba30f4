/*
 * Serializable watchlist backup entry; priority and note fall back to defaults when missing.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

@Serializable
data class BackupWatchlist(
    val mediaId: String,
    val addedAt: Long,
    val priority: Int = 0,
    val note: String? = null,
)
