/*
 * Looks up titles by searching and imports one into the local media library. It prefers the
 * connected remote account and falls back to the catalog API when the account is disconnected,
 * fails or, for searches, returns nothing. Import loads the show and maps its provider to a media
 * type. If a matching entry exists it returns that entry; otherwise it saves the poster, creates
 * the entry with its seasons, and reports the counts and the first warning.
 */
package sh.dispro.tv.data.catalog

import javax.inject.Inject
import javax.inject.Singleton
import sh.dispro.tv.data.poster.PosterStore
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.remote.RemoteAccountRepository
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus

@Singleton
class CatalogRepository @Inject constructor(
    private val api: CatalogApi,
    private val mediaRepository: MediaRepository,
    private val posterStore: PosterStore,
    private val settingsRepository: SettingsRepository,
    private val remoteAccount: RemoteAccountRepository,
) {
    suspend fun search(query: String, type: MediaType): List<CatalogSearchResult> {
        val key = settingsRepository.current().omdbApiKey
        val remote = if (remoteAccount.status.value.connected) {
            runCatching { remoteAccount.search(query, type) }.getOrNull()
        } else {
            null
        }
        // An empty remote list counts as no result, so an account that finds nothing still gets
        // the API results.
        return remote?.takeIf { it.isNotEmpty() } ?: api.search(query, type, key)
    }

    suspend fun searchUnified(query: String): List<CatalogSearchResult> {
        val key = settingsRepository.current().omdbApiKey
        val remote = if (remoteAccount.status.value.connected) runCatching { remoteAccount.searchAll(query) }.getOrNull() else null
        if (!remote.isNullOrEmpty()) return remote
        return api.searchUnified(query, key)
    }

    suspend fun import(result: CatalogSearchResult): CatalogImportResult {
        val key = settingsRepository.current().omdbApiKey
        val show = if (!remoteAccount.status.value.connected) {
            api.load(result, key)
        } else {
            // Any exception from the remote load falls back to the API, but an exception from the
            // API load itself propagates to the caller.
            runCatching { remoteAccount.load(result) }.getOrElse { api.load(result, key) }
        }
        val type = when (result.provider) {
            CatalogProvider.TVMAZE -> MediaType.SERIES
            CatalogProvider.JIKAN, CatalogProvider.ANILIST -> MediaType.ANIME
            // Only OMDb results are split by their loaded type, so an OMDb series becomes SERIES
            // and every other OMDb type becomes MOVIE.
            CatalogProvider.OMDB -> if (show.result.type == MediaType.SERIES) MediaType.SERIES else MediaType.MOVIE
        }

        // Checked before the poster download, so nothing is stored for a duplicate; seasons and
        // episodes are then reported as zero.
        mediaRepository.findExisting(show.result.title, type, show.result.year)?.let { existing ->
            return CatalogImportResult(
                mediaId = existing.id,
                created = false,
                seasons = 0,
                episodes = 0,
            )
        }

        val posterBytes = api.downloadPoster(show.result.posterUrl)
        val posterPath = posterStore.saveBytes(posterBytes)
        val input = MediaInput(
            title = show.result.title,
            originalTitle = show.result.originalTitle,
            type = type,
            year = show.result.year,
            synopsis = show.result.overview,
            genres = show.genres,
            durationMinutes = show.runtimeMinutes,
            posterUri = posterPath,
            platform = result.provider.label,
            status = WatchStatus.NOT_WATCHED,
        )
        val media = mediaRepository.importCatalog(input, show.seasons)
        val warnings = show.warnings.toMutableList()
        // This warning is appended after the source's own warnings, and only the first is
        // returned, so it shows only when the source gave none.
        if (type != MediaType.MOVIE && show.seasons.isEmpty()) {
            warnings += "Aucun épisode fourni par la source. Tu peux les générer depuis la fiche."
        }
        return CatalogImportResult(
            mediaId = media.id,
            created = true,
            seasons = show.seasons.size,
            episodes = show.totalEpisodes,
            warning = warnings.firstOrNull(),
        )
    }

    /**
     * Only MOVIE needs the OMDb key by this check, while search and import read the key for every
     * type.
     */
    fun requiresOmdbKey(type: MediaType): Boolean = type == MediaType.MOVIE
}
