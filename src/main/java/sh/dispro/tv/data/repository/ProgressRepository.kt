/*
 * Applies playback and manual watch signals to stored progress for movies and series episodes,
 * with one mutex serialising the writes. applySignal builds the current ProgressState from the
 * DAOs, hands it to ProgressEngine with the user's completion threshold, and persist writes the
 * progress row, an event row, the episode status and the media status. Watched and watching marks
 * on movies and episodes go through applySignal. Not-watched marks and resets instead delete
 * progress and write a zero-position barrier row stamped with lastManualAt. After episode changes,
 * recomputeSeriesStatus derives a series' status from its episodes.
 */
package sh.dispro.tv.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.core.util.Ids
import sh.dispro.tv.data.db.dao.EpisodeDao
import sh.dispro.tv.data.db.dao.MediaDao
import sh.dispro.tv.data.db.dao.SeasonDao
import sh.dispro.tv.data.db.dao.WatchDao
import sh.dispro.tv.data.db.entity.EpisodeEntity
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.data.db.entity.WatchProgressEntity
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.domain.engine.ProgressDecision
import sh.dispro.tv.domain.engine.ProgressEngine
import sh.dispro.tv.domain.engine.ProgressInput
import sh.dispro.tv.domain.engine.ProgressState
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchStatus

@Singleton
class ProgressRepository @Inject constructor(
    private val mediaDao: MediaDao,
    private val seasonDao: SeasonDao,
    private val episodeDao: EpisodeDao,
    private val watchDao: WatchDao,
    private val settingsRepository: SettingsRepository,
    private val timeProvider: TimeProvider
) {
    /**
     * The kotlinx Mutex is not reentrant, so code already holding it must never call applySignal.
     * markMediaManual and markEpisodeManual call applySignal outside their own withLock blocks.
     * recomputeSeriesStatus takes no lock itself.
     */
    private val mutex = Mutex()

    /**
     * If the media row is missing, it returns a default-state decision tagged "media_not_found"
     * and writes nothing.
     */
    suspend fun applySignal(mediaId: String, episodeId: String?, input: ProgressInput): ProgressDecision = mutex.withLock {
        val settings = settingsRepository.current()
        val media = mediaDao.get(mediaId) ?: return ProgressDecision(ProgressState(), false, false, false, true, "media_not_found")
        val episode = episodeId?.let { episodeDao.get(it) }
        // Movie-level progress is stored under an empty episode id, so a null episodeId and ""
        // address the same row.
        val existing = watchDao.getProgress(mediaId, episodeId.orEmpty())
        // The duration resolves in this order: the explicit input, then the episode's milliseconds
        // if positive, then its minutes, then the media's minutes, else 0. For example, 45 minutes
        // gives 2,700,000 ms. A stored 0 minutes yields 0 rather than falling through to the next
        // source.
        val resolvedDuration = input.durationMs ?: if (input.allowDurationFallback) {
            episode?.durationMs?.takeIf { it > 0 }
                ?: episode?.durationMinutes?.times(60_000L)
                ?: media.durationMinutes?.times(60_000L)
                ?: 0L
        } else 0L
        // A stored position wins over the episode's progressMs, and a stored duration is used only
        // when it is positive. lastPositionMs reads only the stored row, so it is 0 when no
        // progress row exists yet.
        val current = ProgressState(
            status = episode?.statusEnum() ?: media.statusEnum(),
            positionMs = existing?.positionMs ?: episode?.progressMs ?: 0L,
            durationMs = existing?.durationMs?.takeIf { it > 0 } ?: resolvedDuration,
            watchedMs = existing?.watchedMs ?: 0L,
            lastEventAt = existing?.updatedAt ?: 0L,
            lastManualAt = existing?.lastManualAt,
            suspiciousSeek = existing?.suspiciousSeek ?: false,
            completedAt = existing?.completedAt,
            lastPositionMs = existing?.positionMs ?: 0L,
        )
        // Persisted values then carry the resolved duration, never a null one.
        val enrichedInput = input.copy(
            durationMs = resolvedDuration,
            thresholdPercent = settings.completionThreshold
        )
        val decision = ProgressEngine.apply(current, enrichedInput)
        // persist runs while the lock is still held, so the read, the decision and the writes are
        // atomic with respect to the other locked methods.
        if (!decision.ignored) persist(mediaId, episodeId, media, enrichedInput, decision)
        decision
    }

    private suspend fun persist(mediaId: String, episodeId: String?, media: MediaEntity, input: ProgressInput, decision: ProgressDecision) {
        // A single timestamp is shared by every write below, so the progress, episode and media
        // rows agree.
        val now = timeProvider.now()
        val next = decision.state
        // The upsert replaces any earlier row with the same mediaId:episodeId key, including a
        // manual barrier. A row counts as reliable only when its duration is positive.
        watchDao.upsertProgress(
            WatchProgressEntity(
                id = progressId(mediaId, episodeId),
                mediaId = mediaId,
                episodeId = episodeId.orEmpty(),
                positionMs = next.positionMs,
                durationMs = next.durationMs,
                watchedMs = next.watchedMs,
                updatedAt = now,
                source = input.source.name,
                reliable = next.durationMs > 0,
                lastManualAt = next.lastManualAt,
                suspiciousSeek = next.suspiciousSeek,
                completedAt = next.completedAt
            )
        )
        // PROGRESS ticks update only the progress row. Other events are logged with the input's
        // own timestamp rather than now.
        if (input.event != WatchEventType.PROGRESS) {
            watchDao.insertEvent(
                WatchEventEntity(
                    id = Ids.newId(),
                    mediaId = mediaId,
                    episodeId = episodeId.orEmpty(),
                    type = input.event.name,
                    positionMs = next.positionMs,
                    durationMs = next.durationMs,
                    source = input.source.name,
                    timestamp = input.timestamp,
                    sessionKey = null,
                )
            )
        }
        // The episode's watched-at time is set only when it is WATCHED or has a positive position.
        // Otherwise it is cleared to null.
        if (episodeId != null) {
            episodeDao.updateStatus(
                id = episodeId,
                status = next.status.name,
                at = if (next.status == WatchStatus.WATCHED || next.positionMs > 0) now else null,
                position = next.positionMs,
                duration = next.durationMs,
                now = now
            )
        }
        // The media's last-watched time is touched only on completion or on a PLAY event.
        if (decision.completed) mediaDao.updateLastWatched(mediaId, now, now)
        else if (input.event == WatchEventType.PLAY) mediaDao.updateLastWatched(mediaId, now, now)
        // For a movie, the media status is written only for movie-level signals and only when it
        // changes. Series always recompute from their episodes.
        if (media.typeEnum() == MediaType.MOVIE) {
            if (episodeId == null && next.status != media.statusEnum()) {
                // WATCHED stamps the current time, while any other status keeps the previous
                // lastWatchedAt.
                mediaDao.updateStatus(mediaId, next.status.name, if (next.status == WatchStatus.WATCHED) now else media.lastWatchedAt, now)
            }
        } else {
            recomputeSeriesStatus(mediaId)
        }
    }

    suspend fun markMediaManual(mediaId: String, status: WatchStatus) {
        val media = mediaDao.get(mediaId) ?: return
        if (media.typeEnum() == MediaType.MOVIE) {
            // For example, a manual WATCHED becomes a COMPLETED event, so the engine treats it
            // like finishing playback.
            val event = when (status) {
                WatchStatus.WATCHED -> WatchEventType.COMPLETED
                WatchStatus.NOT_WATCHED -> WatchEventType.STOPPED
                WatchStatus.WATCHING -> WatchEventType.PLAY
            }
            val duration = media.durationMinutes?.times(60_000L) ?: 0L
            // Not-watched movies bypass the engine. Progress is deleted, a STOPPED event is
            // logged, the status is cleared, and a barrier row is written, all under one lock.
            if (status == WatchStatus.NOT_WATCHED) {
                mutex.withLock {
                    val now = timeProvider.now()
                    watchDao.deleteProgressForMedia(mediaId)
                    watchDao.insertEvent(
                        WatchEventEntity(
                            id = Ids.newId(), mediaId = mediaId,
                            type = WatchEventType.STOPPED.name, positionMs = 0L,
                            durationMs = duration, source = ProgressSource.MANUAL.name, timestamp = now
                        )
                    )
                    mediaDao.updateStatus(mediaId, WatchStatus.NOT_WATCHED.name, null, now)
                    writeManualBarrier(mediaId, null, duration, now)
                }
                return
            }
            // WATCHED sends the position equal to the full duration and WATCHING sends 0. The call
            // is outside any lock, because applySignal takes the lock itself.
            applySignal(mediaId, null, ProgressInput(event, if (status == WatchStatus.WATCHED) duration else 0L, duration, ProgressSource.MANUAL, timeProvider.now(), false))
        } else {
            // For a series, only the media row's status changes here. Episodes are left untouched.
            mutex.withLock {
                mediaDao.updateStatus(mediaId, status.name, if (status == WatchStatus.WATCHED) timeProvider.now() else media.lastWatchedAt, timeProvider.now())
            }
        }
    }

    suspend fun markEpisodeManual(episodeId: String, status: WatchStatus) {
        val episode = episodeDao.get(episodeId) ?: return
        val now = timeProvider.now()
        when (status) {
            WatchStatus.WATCHED -> {
                // This uses the same duration fallback as applySignal, minus the media-level
                // minutes.
                val duration = episode.durationMs.takeIf { it > 0 } ?: episode.durationMinutes?.times(60_000L) ?: 0L
                applySignal(episode.mediaId, episodeId, ProgressInput(WatchEventType.COMPLETED, duration, duration, ProgressSource.MANUAL, now))
            }
            // WATCHING replays the episode's stored progress as a PLAY, so an unstarted episode is
            // sent at position 0.
            WatchStatus.WATCHING -> applySignal(episode.mediaId, episodeId, ProgressInput(WatchEventType.PLAY, episode.progressMs, episode.durationMs, ProgressSource.MANUAL, now, false))
            // recomputeSeriesStatus runs inside this lock, which is allowed because it does not
            // lock on its own.
            WatchStatus.NOT_WATCHED -> mutex.withLock {
                episodeDao.updateStatus(episodeId, WatchStatus.NOT_WATCHED.name, null, 0L, episode.durationMs, now)
                watchDao.deleteProgressForEpisode(episode.mediaId, episodeId)
                watchDao.insertEvent(WatchEventEntity(Ids.newId(), episode.mediaId, episodeId, WatchEventType.STOPPED.name, 0L, episode.durationMs, ProgressSource.MANUAL.name, now))
                writeManualBarrier(episode.mediaId, episodeId, episode.durationMs, now)
                recomputeSeriesStatus(episode.mediaId)
            }
        }
    }

    /**
     * Each episode takes the lock separately, so other signals can interleave mid-season. An empty
     * season does nothing.
     */
    suspend fun markSeasonManual(seasonId: String, status: WatchStatus) {
        val episodes = episodeDao.getForSeason(seasonId)
        episodes.forEach { markEpisodeManual(it.id, status) }
        episodes.firstOrNull()?.mediaId?.let { recomputeSeriesStatus(it) }
    }

    /**
     * Every episode is cleared and barriered, but only one STOPPED event is logged, for the first
     * episode.
     */
    suspend fun resetSeason(seasonId: String): Unit = mutex.withLock {
        val episodes = episodeDao.getForSeason(seasonId)
        val now = timeProvider.now()
        episodes.forEach {
            episodeDao.updateStatus(it.id, WatchStatus.NOT_WATCHED.name, null, 0L, it.durationMs, now)
            watchDao.deleteProgressForEpisode(it.mediaId, it.id)
            writeManualBarrier(it.mediaId, it.id, it.durationMs, now)
        }
        episodes.firstOrNull()?.let {
            watchDao.insertEvent(WatchEventEntity(Ids.newId(), it.mediaId, it.id, WatchEventType.STOPPED.name, 0L, it.durationMs, ProgressSource.MANUAL.name, now))
            recomputeSeriesStatus(it.mediaId)
        }
    }

    /**
     * The media-level barrier gets duration 0, so it is stored as unreliable.
     */
    suspend fun resetSeries(mediaId: String): Unit = mutex.withLock {
        val now = timeProvider.now()
        val episodes = episodeDao.getForMedia(mediaId)
        episodes.forEach { episodeDao.updateStatus(it.id, WatchStatus.NOT_WATCHED.name, null, 0L, it.durationMs, now) }
        // All progress rows are deleted at once, then a barrier is rewritten for each episode so
        // later engine calls see the manual reset.
        watchDao.deleteProgressForMedia(mediaId)
        episodes.forEach { writeManualBarrier(mediaId, it.id, it.durationMs, now) }
        writeManualBarrier(mediaId, null, 0L, now)
        watchDao.insertEvent(
            WatchEventEntity(
                id = Ids.newId(), mediaId = mediaId, type = WatchEventType.STOPPED.name, positionMs = 0L,
                durationMs = 0L, source = ProgressSource.MANUAL.name, timestamp = now
            )
        )
        mediaDao.updateStatus(mediaId, WatchStatus.NOT_WATCHED.name, null, now)
    }

    /**
     * This resets the same way as a not-watched episode mark, but logs no STOPPED event.
     */
    suspend fun resetEpisodeProgress(episodeId: String): Unit = mutex.withLock {
        val episode = episodeDao.get(episodeId) ?: return
        val now = timeProvider.now()
        episodeDao.updateStatus(episodeId, WatchStatus.NOT_WATCHED.name, null, 0L, episode.durationMs, now)
        watchDao.deleteProgressForEpisode(episode.mediaId, episodeId)
        writeManualBarrier(episode.mediaId, episodeId, episode.durationMs, now)
        recomputeSeriesStatus(episode.mediaId)
    }

    /** Writes a zero-position progress row with lastManualAt set to [now]. */
    private suspend fun writeManualBarrier(mediaId: String, episodeId: String?, durationMs: Long, now: Long) {
        // The row shares its key with normal progress, so it overwrites whatever was stored there.
        watchDao.upsertProgress(
            WatchProgressEntity(
                id = progressId(mediaId, episodeId), mediaId = mediaId, episodeId = episodeId.orEmpty(),
                positionMs = 0L, durationMs = durationMs, watchedMs = 0L, updatedAt = now,
                source = ProgressSource.MANUAL.name, reliable = durationMs > 0,
                lastManualAt = now, suspiciousSeek = false, completedAt = null
            )
        )
    }

    /**
     * For example, with 10 episodes: 10 watched gives WATCHED, 3 watched gives WATCHING, and 0
     * watched with one episode at progressMs 500 also gives WATCHING. Movies and series with no
     * episodes are left unchanged.
     */
    suspend fun recomputeSeriesStatus(mediaId: String) {
        val media = mediaDao.get(mediaId) ?: return
        if (media.typeEnum() == MediaType.MOVIE) return
        val episodes = episodeDao.getForMedia(mediaId)
        if (episodes.isEmpty()) return
        val watched = episodes.count { it.statusEnum() == WatchStatus.WATCHED }
        val active = episodes.any { it.statusEnum() != WatchStatus.NOT_WATCHED || it.progressMs > 0 }
        val status = when {
            watched == episodes.size -> WatchStatus.WATCHED
            active -> WatchStatus.WATCHING
            else -> WatchStatus.NOT_WATCHED
        }
        mediaDao.updateStatus(
            id = mediaId,
            status = status.name,
            lastWatchedAt = if (status == WatchStatus.WATCHED) timeProvider.now() else media.lastWatchedAt,
            now = timeProvider.now()
        )
    }

    /**
     * Ordering by season and episode number is done by the DAO query. The result is null when the
     * current episode is unknown or has no successor.
     */
    suspend fun nextEpisode(mediaId: String, currentEpisodeId: String): String? {
        val current = episodeDao.get(currentEpisodeId) ?: return null
        return episodeDao.nextEpisode(mediaId, current.seasonNumber, current.episodeNumber)?.id
    }

    /**
     * For example, a movie-level key looks like "m1:" and an episode key looks like "m1:e7".
     */
    private fun progressId(mediaId: String, episodeId: String?): String = "$mediaId:${episodeId.orEmpty()}"
    /**
     * Unrecognised type strings are treated as MOVIE, and unrecognised status strings as
     * NOT_WATCHED.
     */
    private fun MediaEntity.typeEnum() = runCatching { MediaType.valueOf(type) }.getOrDefault(MediaType.MOVIE)
    private fun MediaEntity.statusEnum() = runCatching { WatchStatus.valueOf(status) }.getOrDefault(WatchStatus.NOT_WATCHED)
    private fun EpisodeEntity.statusEnum() = runCatching { WatchStatus.valueOf(status) }.getOrDefault(WatchStatus.NOT_WATCHED)
}
