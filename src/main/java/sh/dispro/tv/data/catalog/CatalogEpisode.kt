/*
 * Serializable episode record keyed by season and episode number; the other fields are optional
 * and default to null.
 */
package sh.dispro.tv.data.catalog

import kotlinx.serialization.Serializable

@Serializable
data class CatalogEpisode(
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String? = null,
    val overview: String? = null,
    val runtimeMinutes: Int? = null,
    val airDate: String? = null,
)
