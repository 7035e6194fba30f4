/*
 * Turns repeated snapshots of active media sessions into watch-progress signals, stored title
 * matches and a published detection state. On each ingest call, sessions are filtered to monitored
 * packages. Weak titles are filled from the last useful notification text. Each session is then
 * resolved to a library item by title, by episode title or through the auto-importer, and matched
 * sessions go to processMatched, which derives watch events. Plain HashMaps carry the previous
 * snapshot, last position and last applied time between calls, so ingest must be called repeatedly
 * for play, pause and seek transitions to show up. Sessions missing from a scan get a final
 * STOPPED signal.
 */
package sh.dispro.tv.detection

import android.media.session.PlaybackState
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.core.util.TextNormalizer
import sh.dispro.tv.data.db.dao.EpisodeDao
import sh.dispro.tv.data.db.dao.MediaDao
import sh.dispro.tv.data.db.dao.MediaMatchDao
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.prefs.UserSettings
import sh.dispro.tv.data.repository.ProgressRepository
import sh.dispro.tv.domain.engine.ProgressInput
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.MediaMatch
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.PlatformKind
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.WatchEventType

@Singleton
class DetectionRepository @Inject constructor(
    private val mediaDao: MediaDao,
    private val episodeDao: EpisodeDao,
    private val matchDao: MediaMatchDao,
    private val progressRepository: ProgressRepository,
    private val settingsRepository: SettingsRepository,
    private val autoImporter: DetectionAutoImporter,
    private val presenceReporter: DetectionPresenceReporter,
    private val timeProvider: TimeProvider,
) {
    /**
     * Every change goes through update with copy, so fields set by other paths, such as
     * notificationAccess and matches, survive each ingest.
     */
    private val _state = MutableStateFlow(DetectionState())
    val state: StateFlow<DetectionState> = _state.asStateFlow()
    /**
     * Time of the last reload of stored matches; ingest reloads at most every 5 seconds and
     * otherwise reuses the matches already in state.
     */
    private var lastMatchRefresh: Long = 0L
    /**
     * Snapshot of each session from the previous ingest, keyed by its session key; used to detect
     * playing/not-playing transitions and vanished sessions, and rebuilt at the end of each
     * ingest.
     */
    private val previous = HashMap<String, DetectedSession>()
    private val lastPosition = HashMap<String, Long>()
    /**
     * Keyed by the session key with the episode id or ":movie" appended, so throttling is tracked
     * per episode rather than per session.
     */
    private val lastAppliedAt = HashMap<String, Long>()
    /**
     * Latest useful notification title or text per package, used when a session's own raw title is
     * not useful.
     */
    private val fallbackTitles = HashMap<String, String>()

    fun setNotificationAccess(granted: Boolean) =
        _state.update { it.copy(notificationAccess = granted) }

    /**
     * The title is tried before the text, and only an accepted string replaces the stored
     * fallback, so notifications with nothing useful keep the previous one.
     */
    fun onNotificationTitle(packageName: String, title: String?, text: String?) {
        listOfNotNull(title, text).firstOrNull { TitleParser.isUsefulTitle(it) }?.let {
            fallbackTitles[packageName] = it
        }
    }

    suspend fun ingest(sessions: List<DetectedSession>) {
        val settings = settingsRepository.current()
        // With detection off, all per-session memory and fallbacks are dropped and no STOPPED
        // signals are sent for running sessions.
        if (!settings.detectionEnabled) {
            previous.clear(); lastPosition.clear(); lastAppliedAt.clear(); fallbackTitles.clear()
            _state.update { it.copy(sessions = emptyList(), updatedAt = timeProvider.now()) }
            presenceReporter.clear(); return
        }
        fallbackTitles.keys.retainAll(settings.monitoredPackages)
        val monitored = sessions.filter { it.packageName in settings.monitoredPackages }
        val now = timeProvider.now()
        val processed = monitored.map { incoming ->
            val fallbackTitle = fallbackTitles[incoming.packageName]
            // The fallback applies only when the raw title is not useful and a fallback exists;
            // parsed values fill gaps but never override the session's own series, season or
            // episode.
            val source = if (TitleParser.isUsefulTitle(incoming.rawTitle) || fallbackTitle == null) incoming else {
                val parsed = TitleParser.parse(fallbackTitle)
                incoming.copy(cleanTitle = parsed.cleanTitle ?: fallbackTitle, seriesTitle = incoming.seriesTitle ?: parsed.seriesTitle, season = incoming.season ?: parsed.season, episode = incoming.episode ?: parsed.episode, miniPlayerRequested = true)
            }
            val byMedia = matchMedia(source)
            // Episode-title lookup runs only when title matching failed and no season or episode
            // number is known, since numbered episodes are resolved in processMatched.
            val byEpisodeTitle = if (byMedia == null && source.season == null && source.episode == null) matchEpisodeByTitle(source) else null
            // Priority is direct title match, then episode-title match, then auto-import; if all
            // are null the session stays unmatched.
            val media = byMedia ?: byEpisodeTitle?.first ?: autoImporter.importIfFound(source)
            // Copying the stored season and episode numbers lets processMatched find the same
            // episode by number.
            val enriched = byEpisodeTitle?.let { source.copy(seriesTitle = source.seriesTitle ?: it.first.title, season = it.second.seasonNumber, episode = it.second.episodeNumber, episodeTitle = source.episodeTitle ?: it.second.title) } ?: source
            if (media != null) processMatched(enriched, media, settings, now)
            else enriched
        }
        // Sessions that disappeared since the last scan get a final STOPPED signal.
        val currentKeys = processed.map { it.sessionKey }.toSet()
        previous.keys.filter { it !in currentKeys }.forEach { key ->
            val old = previous[key]
            // Only matched sessions get the final signal, at the last recorded position; failures
            // are swallowed so the remaining cleanup continues.
            if (old?.matchedMediaId != null) {
                val pos = lastPosition[key] ?: old.positionMs
                runCatching {
                    progressRepository.applySignal(
                        mediaId = old.matchedMediaId, episodeId = old.matchedEpisodeId,
                        input = ProgressInput(WatchEventType.STOPPED, pos, old.durationMs, ProgressSource.DETECTION, now, false)
                    )
                }
            }
            lastPosition.remove(key); lastAppliedAt.remove(key)
        }
        previous.clear()
        processed.forEach { previous[it.sessionKey] = it; lastPosition[it.sessionKey] = it.positionMs }
        if (processed.isEmpty()) presenceReporter.clear()
        // Example: last refresh at 10_000 and now 14_000 gives 4_000, not above 5_000, so state is
        // reused; at 15_001 the table is reloaded, and a failed read yields an empty list.
        val matches = if (now - lastMatchRefresh > 5_000L) {
            lastMatchRefresh = now
            runCatching { matchDao.getAll().map { it.toDomain() } }.getOrElse { emptyList() }
        } else _state.value.matches
        _state.update { it.copy(sessions = processed.sortedBy { s -> s.sessionKey }, matches = matches, updatedAt = now, error = null) }
    }

    private suspend fun processMatched(info: DetectedSession, media: Media, settings: UserSettings, now: Long): DetectedSession {
        // Movies skip episode lookup. With only an episode number, the episode is used only when
        // exactly one episode of the media has that number across seasons.
        val matchedEpisode = if (media.type == MediaType.MOVIE) null else when {
            info.season != null && info.episode != null -> episodeDao.findByNumber(media.id, info.season, info.episode)
            info.episode != null -> episodeDao.getForMedia(media.id).filter { it.episodeNumber == info.episode }.singleOrNull()
            else -> null
        }
        // Signals are sent only for a movie or a resolved episode; a series without one falls
        // through to a presence-only report.
        if (media.type == MediaType.MOVIE || matchedEpisode != null) {
            val episodeId = matchedEpisode?.id ?: ":movie"
            // Example: session "abc" with episode 42 gives "abc:42", and a movie gives
            // "abc:movie".
            val sessionKey = if (matchedEpisode != null) "${info.sessionKey}:${matchedEpisode.id}" else "${info.sessionKey}$episodeId"
            val previousSession = previous[info.sessionKey]
            val previousPosition = lastPosition[info.sessionKey]
            val duration = info.durationMs.coerceAtLeast(0)
            // Complete within 2 seconds of the end: duration 1_200_000 and position 1_198_500
            // counts, and an unknown or zero duration never does.
            val isCompleteByPosition = duration > 0 && info.positionMs >= duration - 2_000L
            // A jump of more than 15 seconds either way since the last scan, such as 60_000 to
            // 80_000, counts as a seek.
            val seek = previousPosition != null && abs(info.positionMs - previousPosition) > 15_000L
            // At most two events: an optional SEEK followed by one state event chosen by the first
            // matching branch; a session that stays paused yields none.
            val events = buildList {
                if (seek) add(WatchEventType.SEEK)
                when {
                    !info.isPlaying && previousSession?.isPlaying == true -> add(if (isCompleteByPosition) WatchEventType.COMPLETED else WatchEventType.PAUSE)
                    !info.isPlaying && info.playbackState == PlaybackState.STATE_STOPPED -> add(if (isCompleteByPosition) WatchEventType.COMPLETED else WatchEventType.STOPPED)
                    info.isPlaying && previousSession?.isPlaying != true -> add(WatchEventType.PLAY)
                    info.isPlaying -> add(WatchEventType.PROGRESS)
                }
            }
            // Example: with the last batch applied at 1_000, a lone PROGRESS at 1_500 is skipped,
            // and one at 1_950 is applied.
            val lastApplied = lastAppliedAt[sessionKey] ?: 0L
            // Progress-only updates are throttled; any other transition is applied right away.
            if (events.none { it != WatchEventType.PROGRESS } && now - lastApplied < 900L) {
                // Within the throttle window only the presence is refreshed.
                presenceReporter.report(info, media, matchedEpisode?.toDomain())
                return info.copy(matchedMediaId = media.id, matchedMediaTitle = media.title, matchedEpisodeId = matchedEpisode?.id)
            }
            // Read once, incremented per successful signal and written back after the loop.
            var processedEvents = _state.value.processedEvents
            events.forEach { event ->
                val input = ProgressInput(event, info.positionMs, duration, ProgressSource.DETECTION, now, info.isPlaying, settings.completionThreshold)
                // Each event is applied separately; a failure records its message in state and the
                // remaining events still run.
                runCatching {
                    progressRepository.applySignal(
                        mediaId = media.id, episodeId = matchedEpisode?.id,
                        input = input
                    )
                    processedEvents++
                }.onFailure { e ->
                    _state.update { it.copy(error = e.message ?: "Erreur de traitement") }
                }
            }
            // Set even when signals failed, so the throttle window restarts from this attempt.
            lastAppliedAt[sessionKey] = now
            if (events.isNotEmpty()) {
                // Same package, media, title and numbers always give the same id, so repeated
                // scans update one row and keep its confirmed flag and createdAt.
                val stableId = stableMatchId(info.packageName, media.id, externalTitleKey(info))
                val existing = runCatching { matchDao.getAll().firstOrNull { it.id == stableId } }.getOrNull()
                // Because matchedMediaId is set, confidence is 0.95 when season and episode are
                // known and 0.8 otherwise.
                matchDao.upsert(MediaMatchEntity(stableId, media.id, info.packageName, (info.cleanTitle ?: info.rawTitle ?: "Titre inconnu").take(300), info.season, info.episode, confidence(info.copy(matchedMediaId = media.id)), existing?.confirmed ?: false, existing?.createdAt ?: now, now))
            }
            _state.update { it.copy(processedEvents = processedEvents) }
            presenceReporter.report(info, media, matchedEpisode?.toDomain())
            // Recomputed here, replacing any flag set from a notification fallback.
            return info.copy(matchedMediaId = media.id, matchedMediaTitle = media.title, matchedEpisodeId = matchedEpisode?.id, miniPlayerRequested = duration > 0 && TitleParser.isUsefulTitle(info.cleanTitle))
        }
        presenceReporter.report(info, media, null)
        return info.copy(matchedMediaId = media.id, matchedMediaTitle = media.title)
    }

    /**
     * Anime platforms try the series title first, others the clean title. Candidates are
     * deduplicated by normalized form, and each tries the DAO lookup before scanning all local
     * media.
     */
    private suspend fun matchMedia(session: DetectedSession): Media? {
        val candidates = if (session.source.kind == PlatformKind.ANIME) {
            listOfNotNull(session.seriesTitle, session.cleanTitle, session.rawTitle)
        } else {
            listOfNotNull(session.cleanTitle, session.seriesTitle, session.rawTitle)
        }.map(String::trim)
            .filter { TitleParser.isUsefulTitle(it) }
            .distinctBy { TextNormalizer.normalize(it) }

        val localMedia = mediaDao.getAll()
        return candidates.firstNotNullOfOrNull { title ->
            val normalized = TextNormalizer.normalize(title)
            if (normalized.length < 2) return@firstNotNullOfOrNull null
            mediaDao.findByNormalizedTitle(normalized)?.toDomain()
                ?: localMedia.firstOrNull { it.normalizedTitle == normalized }?.toDomain()
        }
    }

    /**
     * Scans every stored episode; among several matches it picks the one whose media has the
     * latest of lastWatchedAt or updatedAt.
     */
    private suspend fun matchEpisodeByTitle(
        session: DetectedSession
    ): Pair<Media, Episode>? {
        val candidateTitle = session.episodeTitle ?: session.cleanTitle ?: session.rawTitle ?: return null
        if (!TitleParser.isUsefulTitle(candidateTitle)) return null
        val normalized = TextNormalizer.normalize(candidateTitle)
        if (normalized.length < 2) return null
        return episodeDao.getAll()
            .mapNotNull { entity ->
                val episodeTitle = entity.title ?: return@mapNotNull null
                if (!EpisodeTitleMatcher.matches(candidateTitle, episodeTitle)) return@mapNotNull null
                val media = mediaDao.get(entity.mediaId) ?: return@mapNotNull null
                Triple(media, entity, maxOf(media.lastWatchedAt ?: 0L, media.updatedAt))
            }
            .maxByOrNull { it.third }
            ?.let { it.first.toDomain() to it.second.toDomain() }
    }

    /**
     * Drops per-session memory without sending STOPPED signals and keeps fallback titles.
     */
    suspend fun clearSessions() {
        previous.clear(); lastPosition.clear(); lastAppliedAt.clear()
        _state.update { it.copy(sessions = emptyList()) }
    }

    suspend fun deleteMatch(id: String) {
        matchDao.delete(id)
    }

    fun observeMatches(): Flow<List<MediaMatch>> =
        matchDao.observeAll().map { entities -> entities.map { it.toDomain() } }

    /**
     * nameUUIDFromBytes builds a name-based UUID, so identical inputs always give the same id.
     */
    private fun stableMatchId(packageName: String, mediaId: String, episodeKey: String): String {
        val bytes = "$packageName|$mediaId|${TextNormalizer.normalize(episodeKey)}".toByteArray()
        return UUID.nameUUIDFromBytes(bytes).toString()
    }

    /**
     * Example: clean title "Pilot", season 1 and episode 2 give "Pilot|S1E2"; missing numbers
     * become 0.
     */
    private fun externalTitleKey(session: DetectedSession): String =
        "${session.cleanTitle ?: session.rawTitle.orEmpty()}|S${session.season ?: 0}E${session.episode ?: 0}"
    /**
     * Tiers run from 0.95 down to 0.3; the first branch whose condition holds wins.
     */
    private fun confidence(session: DetectedSession): Float = when {
        session.matchedMediaId != null && session.season != null && session.episode != null -> 0.95f
        session.matchedMediaId != null -> 0.8f
        session.cleanTitle != null -> 0.6f
        else -> 0.3f
    }
}
