/*
 * Serializable record of one watchlist item, keyed by media id.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class WatchlistEntry(
    val mediaId: String,
    val addedAt: Long,
    val priority: Int,
    val note: String?,
)
