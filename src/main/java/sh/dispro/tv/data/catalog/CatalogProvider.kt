/*
 * Serializable set of catalog sources, each with a display label; requiresKey defaults to false,
 * and no entry overrides it.
 */
package sh.dispro.tv.data.catalog

import kotlinx.serialization.Serializable

@Serializable
enum class CatalogProvider(val label: String, val requiresKey: Boolean = false) {
    TVMAZE("TVmaze"),
    JIKAN("MyAnimeList / Jikan"),
    ANILIST("AniList"),
    OMDB("OMDb / IMDb"),
}
