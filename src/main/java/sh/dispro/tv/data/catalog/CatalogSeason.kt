/*
 * Serializable season record pairing a season number with its episodes.
 */
package sh.dispro.tv.data.catalog

import kotlinx.serialization.Serializable

@Serializable
data class CatalogSeason(
    val number: Int,
    val episodes: List<CatalogEpisode>,
)
