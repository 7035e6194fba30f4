/*
 * Polls the platform's active media sessions about once a second and pushes a list of
 * DetectedSession values to DetectionRepository. It pushes an empty list instead whenever
 * notification access is missing, detection is disabled in settings, or the session query fails.
 * start launches one loop in the caller's scope that runs poll until stop cancels it. Each poll
 * checks access, then settings, then active controllers, and keeps only packages in the monitored
 * list. toSession turns each controller's metadata and playback state into a session, parsing
 * titles through TitleParser and estimating the current position from the last reported position,
 * elapsed time and speed.
 */
package sh.dispro.tv.detection

import android.content.ComponentName
import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.SystemClock
import androidx.core.app.NotificationManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.domain.model.DetectionSource

/**
 * Reads active media sessions and feeds the [DetectionRepository], filtered to the monitored
 * package list.
 *
 * Polls once per [POLL_INTERVAL_MS] from one long-lived coroutine; position is extrapolated
 * between polls while playing.
 */
@Singleton
class MediaSessionMonitor @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val detectionRepository: DetectionRepository,
    private val timeProvider: TimeProvider,
) {

    /**
     * Handle of the polling loop; it is non-null while started and reset by stop, so a later start
     * launches a fresh loop.
     */
    private var job: Job? = null

    private var lastMetadataSignature: String? = null

    /**
     * Listener component passed to getActiveSessions, which returns sessions only when that
     * listener holds notification access.
     */
    private val component = ComponentName(context, MediaNotificationListener::class.java)

    /** Starts polling in [scope]. Cancelable via [stop]. */
    fun start(scope: CoroutineScope) {
        // A second start while the loop is running does nothing, so one instance runs at most one
        // loop.
        if (job?.isActive == true) return
        // Publishes the access state at once rather than waiting for the first poll.
        detectionRepository.setNotificationAccess(hasNotificationAccess())
        job = scope.launch {
            while (isActive) {
                runCatching { poll() }                      // never let one bad cycle stop monitoring
                // The delay is also where cancellation from stop ends the loop.
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    /** Whether DispRoTV holds notification access (the gate for media-session visibility). */
    fun hasNotificationAccess(): Boolean = runCatching {
        // Any failure while reading the enabled listener packages counts as no access.
        NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
    }.getOrDefault(false)

    private suspend fun poll() {
        val access = hasNotificationAccess()
        detectionRepository.setNotificationAccess(access)
        // Each early exit ingests an empty list, which clears sessions reported earlier instead of
        // leaving them stale.
        if (!access) {
            detectionRepository.ingest(emptyList())
            return
        }

        val settings = settingsRepository.current()
        if (!settings.detectionEnabled) {
            detectionRepository.ingest(emptyList())
            return
        }

        // The manager is nullable; the !! inside runCatching makes a missing service take the same
        // empty-list exit as a rejected query.
        val manager = context.getSystemService(MediaSessionManager::class.java)
        val controllers = runCatching {
            manager!!.getActiveSessions(component)
        }.getOrElse {
            detectionRepository.ingest(emptyList())
            return
        }

        // One wall-clock timestamp stamps every session from this poll.
        val now = timeProvider.now()
        // A controller whose conversion throws is dropped on its own, so one malformed session
        // does not hide the others.
        val sessions = controllers
            .filter { it.packageName in settings.monitoredPackages }
            .mapNotNull { controller -> runCatching { controller.toSession(now) }.getOrNull() }

        detectionRepository.ingest(sessions)
    }

    private fun MediaController.toSession(nowWall: Long): DetectedSession {
        val meta: MediaMetadata? = metadata
        val state: PlaybackState? = playbackState

        // The title falls back to the display title, and the artist falls back to the album
        // artist.
        val rawTitle = meta?.getString(MediaMetadata.METADATA_KEY_TITLE)
            ?: meta?.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)
        val rawArtist = meta?.getString(MediaMetadata.METADATA_KEY_ARTIST)
            ?: meta?.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST)
        val rawAlbum = meta?.getString(MediaMetadata.METADATA_KEY_ALBUM)
        val parsed = TitleParser.parse(rawTitle, rawArtist, rawAlbum)
        // Zero or negative track and disc numbers become null. They therefore fill season and
        // episode only when TitleParser finds none.
        val trackNumber = meta
            ?.getLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER)
            ?.takeIf { it > 0L }
            ?.toInt()
        val discNumber = meta
            ?.getLong(MediaMetadata.METADATA_KEY_DISC_NUMBER)
            ?.takeIf { it > 0L }
            ?.toInt()

        // Picks the first trimmed subtitle or description that TitleParser deems useful and that
        // does not repeat the raw title or the parsed series title, ignoring case. If none
        // qualifies, episodeTitle is null.
        val displaySubtitle = listOfNotNull(
            meta?.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE),
            meta?.getString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION),
        ).map { it.trim() }.firstOrNull {
            TitleParser.isUsefulTitle(it) &&
                !it.equals(rawTitle, ignoreCase = true) &&
                !it.equals(parsed.seriesTitle, ignoreCase = true)
        }

        // A non-positive duration becomes 0, meaning unknown. The position caps below and
        // metadataReliable both treat 0 as no duration.
        val duration = meta
            ?.getLong(MediaMetadata.METADATA_KEY_DURATION)
            ?.takeIf { it > 0L }
            ?: 0L

        val playbackActive = state?.state == PlaybackState.STATE_PLAYING
        val rawPosition = state?.position ?: 0L
        // Extrapolate position between polls so the UI advances smoothly. Only while playing;
        // when paused the last known position is exact. Cap the extrapolation window so a stale
        // lastPositionUpdateTime can never produce a bogus huge offset.
        val position = if (playbackActive && state != null) {
            // lastPositionUpdateTime uses the elapsedRealtime clock, so both sides of the
            // subtraction share a clock. A negative gap clamps to 0.
            val elapsed = (SystemClock.elapsedRealtime() - state.lastPositionUpdateTime)
                .coerceAtLeast(0L)
            // A zero or negative speed falls back to 1.
            val speed = state.playbackSpeed.takeIf { it > 0f } ?: 1f
            // Example: position 60000, elapsed 2000 and speed 1.5 give 63000, clamped to the
            // duration when it is known.
            if (elapsed <= MAX_EXTRAPOLATION_MS) {
                val extrapolated = rawPosition + (elapsed * speed).toLong()
                if (duration > 0L) extrapolated.coerceAtMost(duration) else extrapolated
            } else {
                // Past 5000 ms the offset stops growing. For example, elapsed 8000 at speed 1.5
                // still yields 60000 + 7500 = 67500.
                val held = rawPosition + (MAX_EXTRAPOLATION_MS * speed).toLong()
                if (duration > 0L) held.coerceAtMost(duration) else held
            }
        } else {
            // Paused, stopped or missing state reports the raw position, never below zero.
            rawPosition.coerceAtLeast(0L)
        }

        // Example: package pkg, title Show and parsed season 1 episode 2 give "pkg|Show|S1E2". A
        // null title becomes empty, and null season or episode becomes 0.
        val sessionKey = "$packageName|${rawTitle.orEmpty()}|S${parsed.season ?: 0}E${parsed.episode ?: 0}"

        // Season and episode prefer TitleParser's values and fall back to disc and track numbers.
        // metadataReliable requires parser confidence of at least 0.8 and a known duration.
        return DetectedSession(
            sessionKey = sessionKey,
            packageName = packageName,
            source = DetectionSource.fromPackage(packageName),
            rawTitle = rawTitle,
            artist = rawArtist,
            album = rawAlbum,
            cleanTitle = parsed.cleanTitle,
            seriesTitle = parsed.seriesTitle,
            episodeTitle = displaySubtitle,
            season = parsed.season ?: discNumber,
            episode = parsed.episode ?: trackNumber,
            positionMs = position,
            durationMs = duration,
            isPlaying = playbackActive,
            playbackState = state?.state ?: PlaybackState.STATE_NONE,
            updatedAt = nowWall,
            metadataReliable = parsed.confidence >= 0.8f && duration > 0L,
        )
    }

    /**
     * Formats one key as "key=value". A non-zero long wins; otherwise the string or text value is
     * used, else "-". A stored long of 0 therefore falls through to the text lookup.
     */
    private fun metadataEntryText(meta: MediaMetadata, controller: MediaController, key: String): String {
        val long = meta.getLong(key)
        if (long != 0L) return "$key=$long"
        val raw = runCatching { meta.getString(key) ?: meta.getText(key)?.toString() }.getOrNull()
        return "$key=${raw ?: "-"}"
    }

    /**
     * Joins queue id, title, subtitle and description with slashes; absent description fields
     * print as "null".
     */
    private fun queueItemText(item: MediaSession.QueueItem): String {
        val description = item.description
        return "${item.queueId}:${description?.title}/${description?.subtitle}/${description?.description}"
    }

    companion object {
        /** Delay between two polls. */
        private const val POLL_INTERVAL_MS = 1_000L

        /** Beyond this since the last position tick, stop extrapolating and hold the last value. */
        private const val MAX_EXTRAPOLATION_MS = 5_000L
    }
}
