/*
 * Keeps the local media catalogue in Room and turns its entities into domain models for the rest
 * of the app. Read methods return DAO flows mapped to domain types, and the detail and stats flows
 * combine several DAO flows into one value. Write methods create, import, edit and delete media,
 * seasons and episodes, and each media input passes through validate first. Watch-status changes
 * go to ProgressRepository, and season or episode deletions clear progress rows before asking it
 * to recompute the series status. Only importCatalog opens a database transaction; no other method
 * here opens one, and timestamps come from TimeProvider.
 */
package sh.dispro.tv.data.repository

import androidx.room.withTransaction
import java.time.Year
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.core.util.Ids
import sh.dispro.tv.core.util.TextNormalizer
import sh.dispro.tv.data.catalog.CatalogSeason
import sh.dispro.tv.data.db.TvDisproDatabase
import sh.dispro.tv.data.db.dao.EpisodeDao
import sh.dispro.tv.data.db.dao.MediaDao
import sh.dispro.tv.data.db.dao.MediaMatchDao
import sh.dispro.tv.data.db.dao.SeasonDao
import sh.dispro.tv.data.db.dao.WatchDao
import sh.dispro.tv.data.db.dao.WatchlistDao
import sh.dispro.tv.data.db.entity.EpisodeEntity
import sh.dispro.tv.data.db.entity.SeasonEntity
import sh.dispro.tv.data.db.entity.WatchlistEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.data.db.entity.toEntity
import sh.dispro.tv.data.poster.PosterStore
import sh.dispro.tv.domain.engine.ProgressInput
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.MediaDetail
import sh.dispro.tv.domain.model.MediaMatch
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.Season
import sh.dispro.tv.domain.model.StatsSummary
import sh.dispro.tv.domain.model.WatchEvent
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchProgress
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.domain.model.WatchlistEntry
import sh.dispro.tv.domain.stats.StatsCalculator

/**
 * Catalogue local : flows Room en lecture, écritures des fiches, saisons et épisodes.
 */
@Singleton
class MediaRepository @Inject constructor(
    private val mediaDao: MediaDao,
    private val seasonDao: SeasonDao,
    private val episodeDao: EpisodeDao,
    private val watchDao: WatchDao,
    private val watchlistDao: WatchlistDao,
    private val matchDao: MediaMatchDao,
    private val progressRepository: ProgressRepository,
    private val posterStore: PosterStore,
    private val timeProvider: TimeProvider,
    private val database: TvDisproDatabase,
) {
    // Flows
    fun observeLibrary(): Flow<List<Media>> = mediaDao.observeAll().map { list -> list.map { it.toDomain() } }
    fun observeAllEpisodes(): Flow<List<Episode>> =
        episodeDao.observeAll().map { list -> list.map { it.toDomain() } }
    fun observeMedia(id: String): Flow<Media?> = mediaDao.observe(id).map { it?.toDomain() }
    /**
     * combine waits until each of the five flows has emitted once, then emits again whenever any
     * of them changes. It yields null while the media row is missing, even if season, episode,
     * progress or match rows still exist for that id.
     */
    fun observeDetail(id: String): Flow<MediaDetail?> = combine(
        mediaDao.observe(id),
        seasonDao.observeForMedia(id),
        episodeDao.observeForMedia(id),
        watchDao.observeForMedia(id),
        matchDao.observeForMedia(id),
    ) { media, seasons, episodes, progress, matches ->
        media?.let { MediaDetail(it.toDomain(), seasons.map { s -> s.toDomain() }, episodes.map { e -> e.toDomain() }, progress.map { p -> p.toDomain() }, matches.map { it.toDomain() }) }
    }

    fun observeWatchlist(): Flow<List<WatchlistEntry>> =
        watchlistDao.observeAll().map { list -> list.map { it.toDomain() } }
    /**
     * The limit, 12 by default, is passed to the DAO query unchanged, so the list length is capped
     * there rather than here.
     */
    fun observeRecentEvents(limit: Int = 12): Flow<List<WatchEvent>> =
        watchDao.observeRecentEvents(limit).map { list -> list.map { it.toDomain() } }
    fun observeAllMatches(): Flow<List<MediaMatch>> =
        matchDao.observeAll().map { list -> list.map { it.toDomain() } }

    /**
     * The current time is read inside the combine lambda. Time-relative figures are therefore
     * refreshed only when the media, episode or event tables emit, not while time passes.
     */
    fun observeStats(): Flow<StatsSummary> = combine(
        mediaDao.observeAll(), episodeDao.observeAll(), watchDao.observeAllEvents(),
    ) { media, episodes, events ->
        StatsCalculator.compute(media.map { it.toDomain() }, episodes.map { it.toDomain() }, events.map { it.toDomain() }, timeProvider.now())
    }

    // Lectures ponctuelles
    suspend fun getMedia(id: String): Media? = mediaDao.get(id)?.toDomain()
    /**
     * Loads every media row and scans it in memory. Titles are compared after
     * TextNormalizer.normalize, and the type is compared by enum name. A null year on either side
     * acts as a wildcard: a search for MOVIE with year 2021 matches a stored MOVIE with year 2021
     * or with no year, but not one with year 1984.
     */
    suspend fun findExisting(title: String, type: MediaType, year: Int?): Media? {
        val normalized = TextNormalizer.normalize(title)
        return mediaDao.getAll().firstOrNull {
            it.normalizedTitle == normalized && it.type == type.name && (year == null || it.year == null || it.year == year)
        }?.toDomain()
    }

    /** Import d’une fiche catalogue : métadonnées + saisons/épisodes, tout en "à voir". */
    suspend fun importCatalog(input: MediaInput, seasons: List<CatalogSeason>): Media {
        // Any status from the caller is replaced with NOT_WATCHED before validation, so an
        // imported catalogue entry always starts unwatched.
        val clean = validate(input.copy(status = WatchStatus.NOT_WATCHED))
        val now = timeProvider.now()
        val media = Media(
            id = Ids.newId(), title = clean.title, originalTitle = clean.originalTitle, type = clean.type,
            year = clean.year, synopsis = clean.synopsis, genres = clean.genres,
            durationMinutes = clean.durationMinutes, posterUri = clean.posterUri,
            platform = clean.platform, status = WatchStatus.NOT_WATCHED, isFavorite = false,
            rating = null, lastWatchedAt = null, createdAt = now, updatedAt = now,
        )
        // The media, season and episode writes sit in one transaction. If any upsert throws, none
        // of the rows from this import are kept.
        database.withTransaction {
            mediaDao.upsert(media.toEntity())
            // Every id comes from Ids.newId, so importing the same catalogue twice writes a
            // second, separate media; nothing here calls findExisting first.
            seasons.sortedBy { it.number }.forEach { catalogSeason ->
                val seasonId = Ids.newId()
                seasonDao.upsert(
                    SeasonEntity(id = seasonId, mediaId = media.id, seasonNumber = catalogSeason.number, title = null, createdAt = now, updatedAt = now)
                )
                // Blank episode titles are stored as null. A 42-minute runtime gives durationMs 42
                // × 60,000 = 2,520,000, and a missing runtime gives 0.
                catalogSeason.episodes.sortedBy { it.episodeNumber }.forEach { catalogEpisode ->
                    episodeDao.upsert(
                        EpisodeEntity(
                            id = Ids.newId(), seasonId = seasonId, mediaId = media.id,
                            seasonNumber = catalogSeason.number, episodeNumber = catalogEpisode.episodeNumber,
                            title = catalogEpisode.title?.trim()?.takeIf { it.isNotBlank() },
                            durationMinutes = catalogEpisode.runtimeMinutes, releaseDate = catalogEpisode.airDate,
                            status = WatchStatus.NOT_WATCHED.name, lastWatchedAt = null, progressMs = 0,
                            durationMs = (catalogEpisode.runtimeMinutes?.times(60_000L)) ?: 0L, updatedAt = now,
                        )
                    )
                }
            }
        }
        // This is the same object that was written, built before the transaction.
        return media
    }
    suspend fun allMedia(): List<Media> = mediaDao.getAll().map { it.toDomain() }
    suspend fun allEpisodes(): List<Episode> = episodeDao.getAll().map { it.toDomain() }
    suspend fun allSeasons(): List<Season> = seasonDao.getAll().map { it.toDomain() }
    suspend fun seasonsFor(mediaId: String): List<Season> =
        seasonDao.getForMedia(mediaId).map { it.toDomain() }.sortedBy { it.seasonNumber }

    /**
     * Series get a generated skeleton of numbered seasons holding untitled episodes. A WATCHED
     * status also sets lastWatchedAt to now and is then passed to ProgressRepository.
     */
    suspend fun create(input: MediaInput, seasonCount: Int = 1, episodesPerSeason: Int = 0): Media {
        val clean = validate(input)
        val now = timeProvider.now()
        val media = Media(
            id = Ids.newId(), title = clean.title, originalTitle = clean.originalTitle,
            type = clean.type, year = clean.year, synopsis = clean.synopsis, genres = clean.genres,
            durationMinutes = clean.durationMinutes, posterUri = clean.posterUri,
            platform = clean.platform, status = clean.status, isFavorite = clean.isFavorite,
            rating = clean.rating, lastWatchedAt = if (clean.status == WatchStatus.WATCHED) now else null,
            createdAt = now, updatedAt = now,
        )
        // The media row is written first, and the later season and episode upserts are separate
        // calls with no enclosing transaction. A failure partway through keeps the rows already
        // written.
        mediaDao.upsert(media.toEntity())
        // Génération de la structure saisons/épisodes (séries). Les noms d'épisodes restent vides.
        if (clean.type != MediaType.MOVIE) {
            // Out-of-range counts are clamped, not rejected: a seasonCount of 0 creates one
            // season, and 80 creates 50.
            val safeSeasons = seasonCount.coerceIn(1, 50)
            val safeEpisodes = episodesPerSeason.coerceIn(0, 200)
            for (seasonNumber in 1..safeSeasons) {
                val seasonId = Ids.newId()
                seasonDao.upsert(SeasonEntity(id = seasonId, mediaId = media.id, seasonNumber = seasonNumber, title = null, createdAt = now, updatedAt = now))
                // With safeEpisodes at 0 the range 1..0 is empty, so the seasons are created with
                // no episodes.
                for (episodeNumber in 1..safeEpisodes) {
                    // Every generated episode takes the media duration. For example, 45 minutes
                    // gives durationMs 2,700,000, and no duration gives 0.
                    episodeDao.upsert(EpisodeEntity(
                        id = Ids.newId(), seasonId = seasonId, mediaId = media.id,
                        seasonNumber = seasonNumber, episodeNumber = episodeNumber,
                        title = null, durationMinutes = clean.durationMinutes, releaseDate = null,
                        status = WatchStatus.NOT_WATCHED.name, lastWatchedAt = null,
                        progressMs = 0, durationMs = clean.durationMinutes?.times(60_000L) ?: 0, updatedAt = now,
                    ))
                }
            }
        }
        // Une fiche créée directement comme "vue" est aussi marquée via ProgressRepository.
        if (clean.status == WatchStatus.WATCHED) progressRepository.markMediaManual(media.id, WatchStatus.WATCHED)
        // Any change that markMediaManual makes to the stored row does not appear in this returned
        // object.
        return media
    }

    /**
     * Adds episodes to a season until it holds targetCount of them. New numbers fill the gaps from
     * 1 upward, and the method returns how many episodes it created. For example, with episodes 1,
     * 2 and 5 and a target of 5, two are created, numbered 3 and 4.
     */
    suspend fun generateEpisodes(seasonId: String, targetCount: Int): Int {
        val season = seasonDao.get(seasonId) ?: throw IllegalArgumentException("Saison introuvable")
        val media = mediaDao.get(season.mediaId) ?: throw IllegalArgumentException("Fiche introuvable")
        val current = episodeDao.getForSeason(seasonId)
        // The target is clamped to 1..500. A target at or below the current count creates nothing,
        // and existing episodes are never removed.
        val desired = targetCount.coerceIn(1, 500)
        val toCreate = (desired - current.size).coerceAtLeast(0)
        if (toCreate == 0) return 0
        val now = timeProvider.now()
        val occupied = current.map { it.episodeNumber }.toMutableSet()
        var number = 1
        repeat(toCreate) {
            // Skips numbers already taken. In the example, number moves from 1 past 1 and 2 and
            // stops at 3.
            while (number in occupied) number++
            episodeDao.upsert(EpisodeEntity(
                id = Ids.newId(), seasonId = seasonId, mediaId = media.id,
                seasonNumber = season.seasonNumber, episodeNumber = number,
                title = null, durationMinutes = media.durationMinutes, releaseDate = null,
                status = WatchStatus.NOT_WATCHED.name, lastWatchedAt = null,
                progressMs = 0, durationMs = media.durationMinutes?.times(60_000L) ?: 0, updatedAt = now,
            ))
            // The new number is recorded as taken, and the search resumes one above it. A number
            // is never reused, and the loop never scans from 1 again.
            occupied += number
            number++
        }
        return toCreate
    }

    /**
     * The stored row must exist. Its status, lastWatchedAt and createdAt carry over through copy,
     * and a status change goes through ProgressRepository instead.
     */
    suspend fun update(id: String, input: MediaInput): Media {
        val existing = mediaDao.get(id) ?: throw IllegalArgumentException("Fiche introuvable")
        // Validation runs before the poster deletion below, so a rejected input leaves the old
        // poster in place.
        val clean = validate(input)
        val now = timeProvider.now()
        // Remplacement de pochette : supprime l’ancienne une fois la saisie validée.
        if (existing.posterUri != clean.posterUri) posterStore.delete(existing.posterUri)
        // status is deliberately left out of this copy. The returned media therefore carries the
        // status the row had before this call, even when the status changes below.
        val updated = existing.toDomain().copy(
            title = clean.title, originalTitle = clean.originalTitle, type = clean.type, year = clean.year,
            synopsis = clean.synopsis, genres = clean.genres,
            durationMinutes = clean.durationMinutes, posterUri = clean.posterUri, platform = clean.platform,
            isFavorite = clean.isFavorite, rating = clean.rating, updatedAt = now,
        )
        mediaDao.upsert(updated.toEntity())
        // Le statut passe par ProgressRepository (marquage manuel).
        if (existing.status != clean.status.name) progressRepository.markMediaManual(id, clean.status)
        return updated
    }

    /**
     * The poster is removed only when the row exists and has a posterUri. The row is deleted
     * afterwards either way.
     */
    suspend fun deleteMedia(id: String) {
        // Nettoie la pochette uniquement si cette fiche en possédait une.
        mediaDao.get(id)?.posterUri?.let { posterStore.delete(it) }
        mediaDao.delete(id)
    }

    suspend fun setStatus(id: String, status: WatchStatus) {
        progressRepository.markMediaManual(id, status)
    }

    suspend fun toggleFavorite(id: String, favorite: Boolean) {
        mediaDao.updateFavorite(id, favorite, timeProvider.now())
    }

    /**
     * The rating is clamped here rather than validated. 0 is stored as 1, 9 as 5, and null clears
     * the rating.
     */
    suspend fun setRating(id: String, rating: Int?) {
        mediaDao.updateRating(id, rating?.coerceIn(1, 5), timeProvider.now())
    }

    /**
     * Each call writes priority 0 and the current time as addedAt, together with the given note.
     */
    suspend fun addToWatchlist(mediaId: String, note: String? = null) {
        watchlistDao.upsert(WatchlistEntity(mediaId = mediaId, addedAt = timeProvider.now(), priority = 0, note = note))
    }

    suspend fun removeFromWatchlist(mediaId: String) {
        watchlistDao.delete(mediaId)
    }

    // ── Saisons ──────────────────────────────────────────────────────────────

    suspend fun addSeason(mediaId: String, seasonNumber: Int? = null, title: String? = null): Season {
        // Without an explicit number, the season takes the highest existing number plus one.
        // Seasons 1, 2 and 4 give 5, and no seasons gives 1. Zero, negative and duplicate numbers
        // fail through require with IllegalArgumentException.
        val now = timeProvider.now()
        val existing = seasonDao.getForMedia(mediaId)
        val number = seasonNumber ?: ((existing.maxOfOrNull { it.seasonNumber } ?: 0) + 1)
        require(number > 0) { "Le numéro de saison doit être positif" }
        require(existing.none { it.seasonNumber == number }) { "Cette saison existe déjà" }
        val entity = SeasonEntity(
            id = Ids.newId(), mediaId = mediaId, seasonNumber = number,
            title = title?.trim()?.takeIf { it.isNotBlank() }, createdAt = now, updatedAt = now,
        )
        seasonDao.upsert(entity)
        return entity.toDomain()
    }

    suspend fun updateSeason(seasonId: String, title: String?) {
        // An unknown season id is ignored silently. A blank or null title clears the stored title.
        val season = seasonDao.get(seasonId) ?: return
        seasonDao.upsert(season.copy(title = title?.trim()?.takeIf { it.isNotBlank() }, updatedAt = timeProvider.now()))
    }

    /** Nettoie les progrès des épisodes de la saison, supprime la saison, puis recalcule le statut de la série. */
    suspend fun deleteSeason(seasonId: String) {
        // The season is read before it is deleted because its mediaId is needed for the recompute
        // afterwards. If the season does not exist, the deletion calls still run but the recompute
        // is skipped.
        val season = seasonDao.get(seasonId)
        episodeDao.getForSeason(seasonId).forEach { watchDao.deleteProgressForEpisode(it.mediaId, it.id) }
        seasonDao.delete(seasonId)
        season?.let { progressRepository.recomputeSeriesStatus(it.mediaId) }
    }

    // ── Épisodes ─────────────────────────────────────────────────────────────

    suspend fun addEpisode(
        seasonId: String, episodeNumber: Int? = null, title: String? = null,
        durationMinutes: Int? = null, releaseDate: String? = null,
    ): Episode {
        // Numbering works as in addSeason, but within the season. Zero or negative durations are
        // stored as null with durationMs 0, while 30 minutes gives 1,800,000 ms.
        val season = seasonDao.get(seasonId) ?: throw IllegalArgumentException("Saison introuvable")
        val existing = episodeDao.getForSeason(seasonId)
        val number = episodeNumber ?: ((existing.maxOfOrNull { it.episodeNumber } ?: 0) + 1)
        require(number > 0) { "Le numéro d'épisode doit être positif" }
        require(existing.none { it.episodeNumber == number }) { "Cet épisode existe déjà dans la saison" }
        val now = timeProvider.now()
        val entity = EpisodeEntity(
            id = Ids.newId(), mediaId = season.mediaId, seasonId = seasonId,
            seasonNumber = season.seasonNumber, episodeNumber = number,
            title = title?.trim()?.takeIf { it.isNotBlank() },
            durationMinutes = durationMinutes?.takeIf { it > 0 },
            releaseDate = releaseDate?.trim()?.takeIf { it.isNotBlank() },
            status = WatchStatus.NOT_WATCHED.name, lastWatchedAt = null, progressMs = 0,
            durationMs = if (durationMinutes != null && durationMinutes > 0) durationMinutes * 60_000L else 0L,
            updatedAt = now,
        )
        episodeDao.upsert(entity)
        return entity.toDomain()
    }

    suspend fun updateEpisode(
        episodeId: String, episodeNumber: Int, title: String?,
        durationMinutes: Int?, releaseDate: String?,
    ) {
        // Throws when the episode is missing. The duplicate check excludes the episode itself, so
        // keeping its own number passes. seasonId and seasonNumber are never changed here.
        val existing = episodeDao.get(episodeId) ?: throw IllegalArgumentException("Épisode introuvable")
        require(episodeNumber > 0) { "Le numéro d'épisode doit être positif" }
        require(episodeDao.getForSeason(existing.seasonId).none { it.id != episodeId && it.episodeNumber == episodeNumber }) {
            "Ce numéro d'épisode est déjà utilisé"
        }
        // When durationMinutes is null or not positive, durationMinutes becomes null but
        // durationMs keeps its previous value. An episode at 2,700,000 ms updated with null still
        // holds 2,700,000 ms.
        episodeDao.upsert(existing.copy(
            episodeNumber = episodeNumber,
            title = title?.trim()?.takeIf { it.isNotBlank() },
            durationMinutes = durationMinutes?.takeIf { it > 0 },
            releaseDate = releaseDate?.trim()?.takeIf { it.isNotBlank() },
            durationMs = if (durationMinutes != null) (if (durationMinutes > 0) durationMinutes * 60_000L else existing.durationMs) else existing.durationMs,
            updatedAt = timeProvider.now(),
        ))
    }

    /** Supprime l'épisode, ses progrès associés, puis recalcule le statut de la série. */
    suspend fun deleteEpisode(episodeId: String) {
        // An unknown id returns without effect. Progress is cleared first and the episode deleted
        // next, so the recompute no longer sees either.
        val episode = episodeDao.get(episodeId) ?: return
        watchDao.deleteProgressForEpisode(episode.mediaId, episodeId)
        episodeDao.delete(episodeId)
        progressRepository.recomputeSeriesStatus(episode.mediaId)
    }

    /**
     * Unwatching maps to NOT_WATCHED, not WATCHING, so any in-progress state is dropped.
     */
    suspend fun setEpisodeWatched(episodeId: String, watched: Boolean) {
        progressRepository.markEpisodeManual(episodeId, if (watched) WatchStatus.WATCHED else WatchStatus.NOT_WATCHED)
    }

    suspend fun setSeasonWatched(seasonId: String, watched: Boolean) {
        progressRepository.markSeasonManual(seasonId, if (watched) WatchStatus.WATCHED else WatchStatus.NOT_WATCHED)
    }

    suspend fun resetSeason(seasonId: String) {
        progressRepository.resetSeason(seasonId)
    }
    suspend fun resetSeries(mediaId: String) {
        progressRepository.resetSeries(mediaId)
    }

    /** Marque terminé + ouvre le suivant. Retourne l'id du suivant (null si fin). */
    suspend fun advanceToNextEpisode(mediaId: String, episodeId: String): String? {
        // The current episode is marked watched before the next one is looked up. If there is no
        // next episode it stays watched and null is returned.
        progressRepository.markEpisodeManual(episodeId, WatchStatus.WATCHED)
        val next = progressRepository.nextEpisode(mediaId, episodeId) ?: return null
        progressRepository.markEpisodeManual(next, WatchStatus.WATCHING)
        return next
    }

    /**
     * isPlaying is true only for DETECTION signals. Every other source reports a position without
     * claiming playback, and the timestamp is the moment of the call.
     */
    suspend fun setProgress(mediaId: String, episodeId: String, positionMs: Long, durationMs: Long, source: ProgressSource) {
        val input = ProgressInput(
            event = WatchEventType.PROGRESS, positionMs = positionMs,
            durationMs = durationMs, source = source, timestamp = timeProvider.now(),
            isPlaying = source == ProgressSource.DETECTION,
        )
        progressRepository.applySignal(mediaId, episodeId, input)
    }

    /**
     * Watch events and progress are removed first, then the watchlist, then the media rows, each
     * by its own DAO call.
     */
    suspend fun resetAllLibraryData() {
        watchDao.deleteAllEvents()
        watchDao.deleteAllProgress()
        watchlistDao.deleteAll()
        mediaDao.deleteAll()
    }

    /**
     * Filters the already loaded detail in memory without querying the database, and sorts by
     * episode number.
     */
    fun episodesFor(detail: MediaDetail, seasonId: String): List<Episode> =
        detail.episodes.filter { it.seasonId == seasonId }.sortedBy { it.episodeNumber }

    /**
     * Returns the first progress row for the episode in the loaded detail, or null when it has
     * none.
     */
    fun progressFor(detail: MediaDetail, episodeId: String): WatchProgress? =
        detail.progress.firstOrNull { it.episodeId == episodeId }

    /**
     * Checks the media input and tidies it; it throws IllegalArgumentException through require on
     * the first failing rule. The title is trimmed before the blank check and the 200-character
     * limit. Optional text fields become null when blank. Genres are trimmed, emptied entries
     * dropped, duplicates removed and the list cut to 20, so [" Drama", "Drama ", ""] becomes
     * ["Drama"]. status, isFavorite and rating pass through unchanged.
     */
    private fun validate(input: MediaInput): MediaInput {
        val title = input.title.trim()
        require(title.isNotBlank()) { "Le titre est obligatoire" }
        require(title.length <= 200) { "Le titre est trop long (200 caractères maximum)" }
        // The year must fall between 1888 and two years past the current year. Year.now reads the
        // system clock rather than TimeProvider.
        input.year?.let { require(it in 1888..(Year.now().value + 2)) { "Année invalide" } }
        // The duration must be between 1 and 14,400 minutes, that is 240 hours.
        input.durationMinutes?.let { require(it in 1..14_400) { "Durée invalide" } }
        input.rating?.let { require(it in 0..5) { "La note doit être comprise entre 0 et 5" } }
        return input.copy(
            title = title,
            originalTitle = input.originalTitle?.trim()?.takeIf { it.isNotBlank() },
            synopsis = input.synopsis?.trim()?.takeIf { it.isNotBlank() },
            platform = input.platform?.trim()?.takeIf { it.isNotBlank() },
            genres = input.genres.map { it.trim() }.filter { it.isNotBlank() }.distinct().take(20),
        )
    }
}
