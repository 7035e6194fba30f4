/*
 * Searches series, anime and films at once for a free-text query and merges the lists. The three
 * service calls run as sibling coroutines inside coroutineScope. Each one turns its own failure
 * into an empty list, so a service that is down only removes its share of the results. Lists are
 * joined in the order series, anime, films, and distinctBy then keeps the first entry for each
 * normalized title and type pair.
 */
package sh.dispro.tv.data.catalog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import sh.dispro.tv.core.util.TextNormalizer

internal class UnifiedCatalogSearch(
    private val query: String,
    private val api: CatalogApi,
    private val omdbKey: String,
) : suspend (CoroutineScope) -> List<CatalogSearchResult> {
    override suspend fun invoke(scope: CoroutineScope): List<CatalogSearchResult> {
        val q = query.trim()
        // Queries shorter than two characters after trimming return empty without any request.
        if (q.length < 2) return emptyList()
        return coroutineScope {
            val seriesDeferred = async {
                runCatching {
                    CatalogParsers.parseTvMazeSearch(
                        api.get("https://api.tvmaze.com/search/shows?q=${api.encode(q)}"),
                    )
                }.getOrElse { emptyList() }
            }
            val animeDeferred = async {
                // AniList is tried first. Jikan, capped at 8 here, is tried only if AniList fails,
                // and the result is empty if both fail.
                runCatching { api.searchAniList(q) }.getOrElse {
                    runCatching {
                        CatalogParsers.parseJikanSearch(
                            api.get("https://api.jikan.moe/v4/anime?q=${api.encode(q)}&limit=8&sfw=true"),
                        )
                    }.getOrElse { emptyList() }
                }
            }
            val moviesDeferred = async {
                // Without a key, films are silently left out. Unlike the typed movie search, no
                // type filter is sent.
                if (omdbKey.isBlank()) emptyList()
                else runCatching {
                    CatalogParsers.parseOmdbSearch(
                        api.get("https://www.omdbapi.com/?apikey=${api.encode(omdbKey)}&s=${api.encode(q)}"),
                    )
                }.getOrElse { emptyList() }
            }
            // Keep the first result for each normalized title and type
            (seriesDeferred.await() + animeDeferred.await() + moviesDeferred.await())
                .distinctBy { TextNormalizer.normalize(it.title) + "|" + it.type }
        }
    }
}
