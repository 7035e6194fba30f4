/*
 * Runs a catalogue search limited to one media type: it trims the query, then picks the service by
 * type. CatalogApi.search hands it to withContext, and it ignores the scope it receives.
 */
package sh.dispro.tv.data.catalog

import kotlinx.coroutines.CoroutineScope
import sh.dispro.tv.domain.model.MediaType

internal class TypedCatalogSearch(
    private val query: String,
    private val type: MediaType,
    private val api: CatalogApi,
    private val omdbKey: String,
) : suspend (CoroutineScope) -> List<CatalogSearchResult> {
    override suspend fun invoke(scope: CoroutineScope): List<CatalogSearchResult> {
        val q = query.trim()
        // A blank or one-character query throws here, while the unified search returns an empty
        // list.
        if (q.length < 2) throw CatalogException("Saisis au moins 2 caractères")
        return when (type) {
            MediaType.SERIES -> CatalogParsers.parseTvMazeSearch(
                api.get("https://api.tvmaze.com/search/shows?q=${api.encode(q)}"),
            )
            // Jikan is only queried when the AniList search fails
            MediaType.ANIME -> runCatching { api.searchAniList(q) }.getOrElse {
                // Jikan runs only when AniList has thrown. If Jikan also fails, its exception
                // reaches the caller.
                CatalogParsers.parseJikanSearch(
                    api.get("https://api.jikan.moe/v4/anime?q=${api.encode(q)}&limit=12&sfw=true"),
                )
            }
            MediaType.MOVIE -> {
                // A missing OMDb key throws before any request is made. type=movie limits the
                // results to films.
                if (omdbKey.isBlank()) {
                    throw CatalogException(
                        "Les films IMDb nécessitent une clé OMDb gratuite. Ajoute-la dans Réglages → Métadonnées en ligne.",
                    )
                }
                CatalogParsers.parseOmdbSearch(
                    api.get("https://www.omdbapi.com/?apikey=${api.encode(omdbKey)}&s=${api.encode(q)}&type=movie"),
                )
            }
        }
    }
}
