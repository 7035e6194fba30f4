/*
 * Serializable record of one catalog search hit, pairing a provider with its external id, title,
 * media type and optional descriptive metadata.
 */
package sh.dispro.tv.data.catalog

import kotlinx.serialization.Serializable
import sh.dispro.tv.domain.model.MediaType

/**
 * Nullable fields default to null, so decoded input may omit them.
 */
@Serializable
data class CatalogSearchResult(
    val provider: CatalogProvider,
    val externalId: String,
    val title: String,
    val originalTitle: String? = null,
    val year: Int? = null,
    val type: MediaType,
    val overview: String? = null,
    val posterUrl: String? = null,
    val episodeCount: Int? = null,
    val imdbId: String? = null
)
