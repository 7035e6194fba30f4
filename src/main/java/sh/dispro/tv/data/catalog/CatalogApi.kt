/*
 * Fetches search results, full show records and poster bytes from four public catalogues (TVmaze,
 * AniList, Jikan, OMDb) over java.net HTTP, and hands each response body to CatalogParsers. Every
 * request opens through open, which sets the timeouts and the Accept header. Text responses then
 * go through read, which turns failures into CatalogException. AniList is called with a GraphQL
 * POST through postGraphQl, and the other services with a plain get. Public suspend methods move
 * the blocking work to Dispatchers.IO. The two search methods delegate to TypedCatalogSearch and
 * UnifiedCatalogSearch, which call back into get, encode and searchAniList.
 */
package sh.dispro.tv.data.catalog

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import sh.dispro.tv.domain.model.MediaType

/**
 * Appels HTTP des catalogues publics (TVmaze, AniList, Jikan, OMDb) avec java.net ;
 * les réponses sont lues par [CatalogParsers].
 */
@Singleton
class CatalogApi @Inject constructor() {

    /**
     * One provider is chosen by type, and its errors reach the caller as CatalogException or
     * parser exceptions.
     */
    suspend fun search(query: String, type: MediaType, omdbKey: String): List<CatalogSearchResult> =
        withContext(Dispatchers.IO, TypedCatalogSearch(query, type, this, omdbKey))

    /**
     * A failing provider only removes its own results instead of failing the whole search, and a
     * query under two characters yields an empty list.
     */
    suspend fun searchUnified(query: String, omdbKey: String): List<CatalogSearchResult> =
        withContext(Dispatchers.IO, UnifiedCatalogSearch(query, this, omdbKey))

    /** Fiche complète (saisons et épisodes quand la source les donne) du résultat choisi. */
    suspend fun load(result: CatalogSearchResult, key: String): CatalogShow = withContext(Dispatchers.IO) {
        // The id is form-encoded for the URL paths. AniList instead receives the raw externalId
        // converted to Int, which throws NumberFormatException when it is not numeric.
        val id = encode(result.externalId)
        when (result.provider) {
            CatalogProvider.TVMAZE -> CatalogParsers.parseTvMazeShow(
                get("https://api.tvmaze.com/shows/$id?embed=episodes"),
                result,
            )
            CatalogProvider.ANILIST -> CatalogParsers.parseAniListShow(
                postGraphQl(ANILIST_MEDIA_QUERY, result.externalId.toInt(), null),
                result,
            )
            CatalogProvider.JIKAN -> {
                // Jikan needs two requests. The episode list is parsed against the show's result
                // and runtime, and the copy below takes the result, seasons and total from that
                // pass while joining the warnings of both passes.
                val show = CatalogParsers.parseJikanShow(get("https://api.jikan.moe/v4/anime/$id/full"), result)
                val episodes = CatalogParsers.parseJikanEpisodes(
                    get("https://api.jikan.moe/v4/anime/$id/episodes"),
                    show.result,
                    show.runtimeMinutes,
                )
                show.copy(
                    result = episodes.result,
                    seasons = episodes.seasons,
                    totalEpisodes = episodes.totalEpisodes,
                    warnings = show.warnings + episodes.warnings,
                )
            }
            // OMDb uses the key argument, encoded, with the id passed in the i parameter.
            CatalogProvider.OMDB -> CatalogParsers.parseOmdbShow(
                get("https://www.omdbapi.com/?apikey=${encode(key)}&i=$id&plot=full"),
                result,
            )
        }
    }

    /** Octets de l'affiche, ou null sans adresse ou en cas d'échec. */
    suspend fun downloadPoster(url: String?): ByteArray? = withContext(Dispatchers.IO) {
        // A null or blank url returns null without any request. Any exception (malformed url,
        // timeout, read error) is swallowed by runCatching, and a non-2xx status also gives null,
        // so callers cannot tell these cases apart.
        if (url.isNullOrBlank()) return@withContext null
        runCatching {
            val connection = open(url)
            try {
                if (connection.responseCode !in 200..299) null
                else connection.inputStream.use { it.readBytes() }
            } finally {
                // disconnect runs on success, on a non-2xx status and on a thrown exception alike.
                connection.disconnect()
            }
        }.getOrNull()
    }

    /**
     * read throws CatalogException for an unreachable service or a non-2xx code. An invalid url
     * fails earlier in open with the platform's own exception instead.
     */
    suspend fun get(url: String): String = withContext(Dispatchers.IO) {
        val connection = open(url)
        try {
            read(connection)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Form encoding, so "star wars" becomes "star+wars" and "é" becomes "%C3%A9".
     */
    fun encode(s: String): String = URLEncoder.encode(s, Charsets.UTF_8.name())

    /** Recherche d'anime AniList (GraphQL `Page.media`). */
    suspend fun searchAniList(q: String): List<CatalogSearchResult> = withContext(Dispatchers.IO) {
        // Failures surface as exceptions, and both search classes rely on that to fall back to
        // Jikan.
        CatalogParsers.parseAniListSearch(postGraphQl(ANILIST_SEARCH_QUERY, null, q))
    }

    /**
     * Blocking and not moved to another dispatcher itself; load and searchAniList call it inside
     * withContext(Dispatchers.IO).
     */
    private fun postGraphQl(query: String, id: Int?, search: String?): String {
        val body = buildJsonObject {
            put("query", query)
            putJsonObject("variables") {
                // Only non-null variables are sent, so a search body carries {"search": q} and a
                // load body carries {"id": 21}.
                if (id != null) put("id", id)
                if (search != null) put("search", search)
            }
        }.toString()
        val connection = open(ANILIST_URL)
        try {
            // Method, doOutput and content type are set before outputStream is opened, because
            // opening it starts sending the request.
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // read then takes the status and body of this same POST.
            return read(connection)
        } finally {
            connection.disconnect()
        }
    }

    private fun open(url: String): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            // Each limit is 15 s and applies separately to connecting and to every blocking read.
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Accept", "application/json")
        }

    private fun read(connection: HttpURLConnection): String {
        // Reading responseCode waits for the status line. Only that IOException is wrapped, so an
        // error while reading the body below escapes unwrapped.
        val code = try {
            connection.responseCode
        } catch (e: IOException) {
            throw CatalogException("Service injoignable : ${e.message}")
        }
        // For example, a 429 response throws "Le service a répondu une erreur (429)".
        if (code !in 200..299) throw CatalogException("Le service a répondu une erreur ($code)")
        return connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
        const val ANILIST_URL = "https://graphql.anilist.co"
        /**
         * Both queries share these fields, so search results and full loads give the parsers the
         * same shape.
         */
        const val ANILIST_FIELDS =
            "id title { romaji english } startDate { year } description coverImage { large } episodes duration genres"
        /**
         * The escaped dollar keeps $search a literal GraphQL variable instead of a Kotlin
         * template. Results are capped at 12 anime.
         */
        const val ANILIST_SEARCH_QUERY =
            "query (\$search: String) { Page(perPage: 12) { media(search: \$search, type: ANIME) { $ANILIST_FIELDS } } }"
        const val ANILIST_MEDIA_QUERY =
            "query (\$id: Int) { Media(id: \$id, type: ANIME) { $ANILIST_FIELDS } }"
    }
}
