/*
 * Turns JSON text from the TVmaze, AniList, Jikan and OMDb APIs into CatalogSearchResult lists and
 * CatalogShow details. Search parsers return an empty list when the body cannot be parsed into the
 * expected shape, and they drop any item that lacks an id or a title. Detail parsers start from
 * the `fallback` search result and copy it, replacing each field only when the detail response
 * supplies a non-null value. The private `string`, `int` and `obj` extensions at the end do all
 * field reads and turn missing or wrongly typed values into null.
 */
package sh.dispro.tv.data.catalog

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import sh.dispro.tv.domain.model.MediaType

/**
 * Parsers des réponses JSON des providers publics.
 *
 * Fonctions pures (texte JSON -> modèles) : un champ manquant donne une valeur
 * par défaut ou null.
 */
object CatalogParsers {

    /**
     * One Json instance is shared by every parser; all reading goes through parseToJsonElement and
     * the tree accessors below.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // ---------------------------------------------------------------- TVmaze

    /** `/search/shows?q=` -> résultats (champs utiles uniquement). */
    fun parseTvMazeSearch(body: String): List<CatalogSearchResult> {
        // A body that is not valid JSON, or is an object rather than an array, makes `jsonArray`
        // throw inside runCatching, so the result is an empty list.
        val root = runCatching { json.parseToJsonElement(body).jsonArray }.getOrNull() ?: return emptyList()
        return root.mapNotNull { item ->
            val show = item.jsonObject.obj("show") ?: return@mapNotNull null
            val id = show.int("id") ?: return@mapNotNull null
            val title = show.string("name") ?: return@mapNotNull null
            CatalogSearchResult(
                provider = CatalogProvider.TVMAZE,
                externalId = id.toString(),
                title = title,
                year = show.string("premiered")?.take(4)?.toIntOrNull(),
                type = MediaType.SERIES,
                overview = stripHtml(show.string("summary")),
                posterUrl = show.obj("image")?.string("original") ?: show.obj("image")?.string("medium"),
                episodeCount = null,
            )
        }
    }

    /**
     * `/shows/{id}?embed=episodes` -> série détaillée.
     *
     * `fallback` apporte les métadonnées de la recherche pour ne pas perdre
     * l'affiche ou le résumé si la fiche est incomplète.
     */
    fun parseTvMazeShow(body: String, fallback: CatalogSearchResult): CatalogShow {
        // Unlike the search parser, this call is not wrapped in runCatching, so text that is not a
        // JSON object throws to the caller.
        val root = json.parseToJsonElement(body).jsonObject
        val embedded = root.obj("_embedded")
        // A missing `_embedded` block or `episodes` array yields an empty episode list.
        val episodes = embedded?.get("episodes")?.jsonArray?.mapNotNull { item ->
            val episode = item.jsonObject
            val season = episode.int("season") ?: return@mapNotNull null
            val number = episode.int("number") ?: return@mapNotNull null
            // Seuls les numéros de saison et d'épisode strictement positifs sont gardés.
            if (season <= 0 || number <= 0) return@mapNotNull null
            CatalogEpisode(
                seasonNumber = season,
                episodeNumber = number,
                title = episode.string("name"),
                overview = stripHtml(episode.string("summary")),
                runtimeMinutes = episode.int("runtime"),
                airDate = episode.string("airdate"),
            )
        }.orEmpty()

        // groupBy followed by toSortedMap orders the seasons ascending, and each season's episodes
        // are sorted by number; e.g. (2,1), (1,2), (1,1) become season 1 [1, 2] and season 2 [1].
        val seasons = episodes
            .groupBy { it.seasonNumber }
            .toSortedMap()
            .map { (number, eps) -> CatalogSeason(number, eps.sortedBy { it.episodeNumber }) }

        // episodeCount and totalEpisodes both count only the kept episodes, so dropped entries are
        // not included; the poster here falls back straight to the fallback and does not try
        // `medium`.
        return CatalogShow(
            result = fallback.copy(
                title = root.string("name") ?: fallback.title,
                year = root.string("premiered")?.take(4)?.toIntOrNull() ?: fallback.year,
                overview = stripHtml(root.string("summary")) ?: fallback.overview,
                posterUrl = root.obj("image")?.string("original") ?: fallback.posterUrl,
                episodeCount = episodes.size,
            ),
            genres = root["genres"]?.jsonArray?.mapNotNull { it.jsonPrimitive.contentOrNull }.orEmpty(),
            runtimeMinutes = root.int("averageRuntime") ?: root.int("runtime"),
            seasons = seasons,
            totalEpisodes = episodes.size,
        )
    }

    // ---------------------------------------------------------------- AniList

    /** GraphQL `Page.media` -> résultats (anime uniquement). */
    fun parseAniListSearch(body: String): List<CatalogSearchResult> {
        // An unparsable body or a non-object root gives an empty list rather than an exception.
        val root = runCatching { json.parseToJsonElement(body).jsonObject }.getOrNull() ?: return emptyList()
        // Results are read from the path data.Page.media; if any level is missing, the result is
        // an empty list.
        val media = root.obj("data")?.obj("Page")?.get("media")?.jsonArray ?: return emptyList()
        return media.mapNotNull { item ->
            val m = item.jsonObject
            val id = m.int("id") ?: return@mapNotNull null
            // The romaji title is preferred. When only the English title exists, it is used as the
            // title and is also stored as originalTitle below.
            val title = m.obj("title")?.string("romaji") ?: m.obj("title")?.string("english") ?: return@mapNotNull null
            CatalogSearchResult(
                provider = CatalogProvider.ANILIST,
                externalId = id.toString(),
                title = title,
                originalTitle = m.obj("title")?.string("english"),
                year = m.obj("startDate")?.int("year"),
                type = MediaType.ANIME,
                overview = cleanDescription(m.string("description")),
                posterUrl = m.obj("coverImage")?.string("large"),
                episodeCount = m.int("episodes"),
            )
        }
    }

    /**
     * GraphQL `Media` -> anime détaillé.
     *
     * AniList ne fournit PAS les titres des épisodes ni les saisons : on génère
     * uniquement les numéros dans une saison 1, et un avertissement le signale.
     * Si `episodes` est absent ou nul, la liste est vide.
     */
    fun parseAniListShow(body: String, fallback: CatalogSearchResult): CatalogShow {
        // A parse failure leaves root null, and that null reaches the early return below together
        // with a warning.
        val root = runCatching { json.parseToJsonElement(body).jsonObject }.getOrNull()
        val media = root?.obj("data")?.obj("Media") ?: return CatalogShow(
            result = fallback,
            warnings = listOf("Réponse AniList invalide"),
        )
        val episodeCount = media.int("episodes")
        val duration = media.int("duration")
        // A count of 12 produces a single season 1 with episodes 1 through 12, each carrying
        // `duration` as its runtime. The count is capped at 5000 entries.
        val seasons = if (episodeCount != null && episodeCount > 0) {
            listOf(
                CatalogSeason(
                    1,
                    (1..episodeCount.coerceAtMost(5000)).map { CatalogEpisode(1, it, runtimeMinutes = duration) },
                ),
            )
        } else {
            emptyList()
        }
        // Exactly one warning is always returned, and its text depends on whether a positive
        // episode count is known.
        val completeness = if (episodeCount == null || episodeCount <= 0) {
            "AniList ne connaît pas encore le nombre d'épisodes de cet anime."
        } else {
            "AniList fournit le nombre d'épisodes mais pas leurs titres : les numéros ont été générés."
        }
        return CatalogShow(
            result = fallback.copy(
                title = media.obj("title")?.string("romaji") ?: fallback.title,
                originalTitle = media.obj("title")?.string("english") ?: fallback.originalTitle,
                year = media.obj("startDate")?.int("year") ?: fallback.year,
                overview = cleanDescription(media.string("description")) ?: fallback.overview,
                posterUrl = media.obj("coverImage")?.string("large") ?: fallback.posterUrl,
                episodeCount = episodeCount ?: fallback.episodeCount,
            ),
            genres = media["genres"]?.jsonArray?.mapNotNull { it.jsonPrimitive.contentOrNull }.orEmpty(),
            runtimeMinutes = duration,
            seasons = seasons,
            totalEpisodes = episodeCount ?: 0,
            warnings = listOf(completeness),
        )
    }

    /** Remplace les `\n` littéraux de la `description` AniList puis retire le HTML. */
    private fun cleanDescription(value: String?): String? =
        stripHtml(value?.replace("\\n", "\n"))

    // ------------------------------------------------------------------ Jikan

    /** `/anime?q=` -> résultats (champ `data`). */
    fun parseJikanSearch(body: String): List<CatalogSearchResult> {
        // A missing `data` key, or a `data` value that is not an array, gives an empty list.
        val data = runCatching { json.parseToJsonElement(body).jsonObject["data"]?.jsonArray }.getOrNull()
            ?: return emptyList()
        return data.mapNotNull { item ->
            val a = item.jsonObject
            val id = a.int("mal_id") ?: return@mapNotNull null
            val title = a.string("title") ?: return@mapNotNull null
            val images = a.obj("images")?.obj("jpg")
            CatalogSearchResult(
                provider = CatalogProvider.JIKAN,
                externalId = id.toString(),
                title = title,
                originalTitle = a.string("title_english"),
                year = a.int("year") ?: a.obj("aired")?.obj("prop")?.obj("from")?.int("year"),
                type = MediaType.ANIME,
                overview = a.string("synopsis"),
                posterUrl = images?.string("large_image_url") ?: images?.string("image_url"),
                episodeCount = a.int("episodes"),
            )
        }
    }

    /**
     * `/anime/{id}/full` -> anime détaillé.
     *
     * Les épisodes ne sont pas inclus : `seasons` reste vide et seul
     * `totalEpisodes` est renseigné.
     */
    fun parseJikanShow(body: String, fallback: CatalogSearchResult): CatalogShow {
        // This parse is not inside runCatching. A missing `data` object returns the fallback with
        // CatalogShow's default values for everything else.
        val root = json.parseToJsonElement(body).jsonObject
        val a = root.obj("data") ?: return CatalogShow(fallback)
        val images = a.obj("images")?.obj("jpg")
        return CatalogShow(
            result = fallback.copy(
                title = a.string("title") ?: fallback.title,
                originalTitle = a.string("title_english") ?: fallback.originalTitle,
                year = a.int("year") ?: a.obj("aired")?.obj("prop")?.obj("from")?.int("year") ?: fallback.year,
                overview = a.string("synopsis") ?: fallback.overview,
                posterUrl = images?.string("large_image_url") ?: images?.string("image_url") ?: fallback.posterUrl,
                episodeCount = a.int("episodes") ?: fallback.episodeCount,
            ),
            genres = a["genres"]?.jsonArray?.mapNotNull { it.jsonObject.string("name") }.orEmpty(),
            runtimeMinutes = parseDurationMinutes(a.string("duration")),
            seasons = emptyList(),
            totalEpisodes = a.int("episodes") ?: 0,
        )
    }

    /**
     * `/anime/{id}/episodes` -> titres des épisodes (quand Jikan les a).
     * Les épisodes manquants sont complétés par des numéros génériques.
     */
    fun parseJikanEpisodes(body: String, fallback: CatalogSearchResult, durationMinutes: Int?): CatalogShow {
        val root = json.parseToJsonElement(body).jsonObject
        // A missing `data` array is treated as empty, which leads to an all-generic episode list
        // when the fallback knows a count.
        val data = root["data"]?.jsonArray ?: JsonArray(emptyList())
        // Episode numbers come from the position in the array, not from any field, so the third
        // element becomes episode 3 of season 1.
        val episodes = data.mapIndexed { index, item ->
            val e = item.jsonObject
            CatalogEpisode(
                seasonNumber = 1,
                episodeNumber = index + 1,
                title = e.string("title"),
                runtimeMinutes = durationMinutes,
                airDate = e.string("aired")?.take(10),
            )
        }.distinctBy { it.episodeNumber }.sortedBy { it.episodeNumber }

        // Complète avec des épisodes génériques si Jikan en renvoie moins que prévu.
        val expected = fallback.episodeCount ?: episodes.size
        // With 3 episodes returned and 5 expected, known is {1, 2, 3} and episodes 4 and 5 are
        // appended without titles, giving 5 in order. Returning more than expected keeps them all.
        val complete = if (episodes.size < expected) {
            val known = episodes.map { it.episodeNumber }.toSet()
            episodes + (1..expected).filter { it !in known }.map { CatalogEpisode(1, it, runtimeMinutes = durationMinutes) }
        } else {
            episodes
        }

        // episodeCount is overwritten with the padded size, so it always matches totalEpisodes
        // here.
        return CatalogShow(
            result = fallback.copy(episodeCount = complete.size),
            runtimeMinutes = durationMinutes,
            seasons = if (complete.isEmpty()) emptyList() else listOf(CatalogSeason(1, complete)),
            totalEpisodes = complete.size,
            warnings = if (episodes.isEmpty() && complete.isNotEmpty()) {
                listOf("Jikan n'a pas fourni les titres d'épisodes ; les numéros ont été générés.")
            } else {
                emptyList()
            },
        )
    }

    // ------------------------------------------------------------------- OMDb

    /** `?s=` -> résultats. Réponse `{"Response":"False", ...}` -> vide. */
    fun parseOmdbSearch(body: String): List<CatalogSearchResult> {
        val root = runCatching { json.parseToJsonElement(body).jsonObject }.getOrNull() ?: return emptyList()
        // OMDb reports a failed query inside an otherwise valid object, so the `Response` flag is
        // checked before reading `Search`.
        if (root.string("Response") == "False") return emptyList()
        val search = root["Search"]?.jsonArray ?: return emptyList()
        return search.mapNotNull { item ->
            val o = item.jsonObject
            // The IMDb id serves both as the provider's external id and as imdbId.
            val id = o.string("imdbID") ?: return@mapNotNull null
            CatalogSearchResult(
                provider = CatalogProvider.OMDB,
                externalId = id,
                title = o.string("Title") ?: return@mapNotNull null,
                year = o.string("Year")?.take(4)?.toIntOrNull(),
                type = if (o.string("Type") == "series") MediaType.SERIES else MediaType.MOVIE,
                posterUrl = o.string("Poster")?.takeIf { it != "N/A" },
                imdbId = id,
            )
        }
    }

    /**
     * `?i=` (détails complets) -> film ou série. Pour une série, OMDb ne donne PAS
     * le nombre d'épisodes : on ajoute donc un avertissement explicite.
     */
    fun parseOmdbShow(body: String, fallback: CatalogSearchResult): CatalogShow {
        // This parse is not guarded, so a malformed body throws to the caller.
        val root = json.parseToJsonElement(body).jsonObject
        if (root.string("Response") == "False") {
            // Garde les métadonnées de la recherche et signale l'erreur.
            return CatalogShow(result = fallback, warnings = listOf(root.string("Error") ?: "Réponse OMDb invalide"))
        }
        val type = if (root.string("Type") == "series") MediaType.SERIES else MediaType.MOVIE
        val result = fallback.copy(
            title = root.string("Title") ?: fallback.title,
            year = root.string("Year")?.take(4)?.toIntOrNull() ?: fallback.year,
            type = type,
            overview = root.string("Plot")?.takeIf { it != "N/A" } ?: fallback.overview,
            posterUrl = root.string("Poster")?.takeIf { it != "N/A" } ?: fallback.posterUrl,
            imdbId = root.string("imdbID") ?: fallback.imdbId,
        )
        return CatalogShow(
            result = result,
            genres = root.string("Genre")?.split(",")?.map { it.trim() }?.filter { it.isNotBlank() }.orEmpty(),
            runtimeMinutes = parseRuntime(root.string("Runtime")),
            seasons = emptyList(),
            totalEpisodes = 0,
            warnings = if (type == MediaType.SERIES) {
                listOf("OMDb ne fournit pas les épisodes. Utilise TVmaze pour importer une série complète.")
            } else {
                emptyList()
            },
        )
    }

    // ----------------------------------------------------------------- Aides

    /** `"24 min"`, `"1 hr 40 min"` -> minutes. */
    fun parseDurationMinutes(value: String?): Int? {
        if (value.isNullOrBlank()) return null
        // Only the first number followed by an hour unit is read, and it contributes 0 when none
        // is found.
        val hours = Regex("""(\d+)\s*(?:hr|hour|h)\b""", RegexOption.IGNORE_CASE).find(value)?.groupValues?.get(1)?.toIntOrNull() ?: 0
        val minutes = Regex("""(\d+)\s*min""", RegexOption.IGNORE_CASE).find(value)?.groupValues?.get(1)?.toIntOrNull() ?: 0
        // For "1 hr 40 min" this computes 1 * 60 + 40 = 100. A total of 0, for example from
        // "Unknown", returns null.
        return (hours * 60 + minutes).takeIf { it > 0 }
    }

    /** OMDb : `"102 min"` -> 102. */
    fun parseRuntime(value: String?): Int? {
        if (value.isNullOrBlank()) return null
        // The first run of digits is taken, e.g. "102 min" gives 102; text with no digits gives
        // null.
        return Regex("""(\d+)""").find(value)?.groupValues?.get(1)?.toIntOrNull()
    }

    /** Retire les balises HTML basiques et décode les entités courantes. */
    fun stripHtml(value: String?): String? {
        if (value.isNullOrBlank()) return null
        // Line-break tags are turned into newlines before the generic tag removal, which would
        // otherwise delete them.
        return value
            .replace(Regex("<br\\s*/?>", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("<[^>]+>"), "")
            .replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'")
            .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
            .trim()
            .ifBlank { null }
    }

    /**
     * jsonPrimitive throws when the value is an object or an array, and runCatching turns that
     * into null; a JSON null also gives null through contentOrNull.
     */
    private fun JsonObject.string(key: String): String? = runCatching {
        this[key]?.jsonPrimitive?.contentOrNull
    }.getOrNull()

    /**
     * intOrNull gives null for content that is not a whole number, such as "12.5".
     */
    private fun JsonObject.int(key: String): Int? = runCatching {
        this[key]?.jsonPrimitive?.intOrNull
    }.getOrNull()

    /**
     * The safe cast returns null for a missing key, a JSON null, an array or a primitive, so
     * chained lookups never throw.
     */
    private fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject
}
