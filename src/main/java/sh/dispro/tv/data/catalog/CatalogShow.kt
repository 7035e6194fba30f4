package sh.dispro.tv.data.catalog

import kotlinx.serialization.Serializable

/** A show plus its full episode catalog. */
@Serializable
data class CatalogShow(
    val result: CatalogSearchResult,
    val genres: List<String> = emptyList(),
    val runtimeMinutes: Int? = null,
    val seasons: List<CatalogSeason> = emptyList(),
    val totalEpisodes: Int = 0,
    val warnings: List<String> = emptyList(),
)
