/*
 * Derives a StatsSummary from in-memory lists of media, episodes and watch events, with the clock
 * and zone passed in rather than read. Episodes are grouped by media id once and reused for the
 * active-series filter and per-series progress. Watched time adds movie durations, finished
 * episode durations and partial progress, while activity counts COMPLETED events per local day.
 */
package sh.dispro.tv.domain.stats

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import sh.dispro.tv.domain.model.ActivityBucket
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.SeriesProgress
import sh.dispro.tv.domain.model.StatsSummary
import sh.dispro.tv.domain.model.WatchEvent
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchStatus

/**
 * Calcul PUR (sans Android) des statistiques, dérivé de l'état de la bibliothèque.
 */
object StatsCalculator {

    /**
     * Bucket labels show a two-digit day and month separated by a slash.
     */
    private val dayLabel = DateTimeFormatter.ofPattern("dd/MM", Locale.FRANCE)

    /**
     * now is epoch milliseconds. days sets both the window length and the number of buckets, so
     * zero or less yields no activity.
     */
    fun compute(
        media: List<Media>,
        episodes: List<Episode>,
        events: List<WatchEvent>,
        now: Long,
        days: Int = 30,
        zone: ZoneId = ZoneId.systemDefault(),
    ): StatsSummary {
        val episodesByMedia = episodes.groupBy { it.mediaId }

        val watchedMovies = media.count { it.type == MediaType.MOVIE && it.status == WatchStatus.WATCHED }
        val watchedEpisodes = episodes.count { it.status == WatchStatus.WATCHED }

        // Séries actuellement suivies : en cours, terminées, avec au moins un épisode entamé, ou déjà regardées.
        val active = media.filter { m ->
            (m.type == MediaType.SERIES || m.type == MediaType.ANIME) && (
                m.status == WatchStatus.WATCHING ||
                m.status == WatchStatus.WATCHED ||
                episodesByMedia[m.id].orEmpty().any { it.status != WatchStatus.NOT_WATCHED } ||
                m.lastWatchedAt != null
            )
        }

        // Minutes : films vus (durée connue), épisodes terminés, épisodes entamés (progression vécue).
        var minutes = 0L
        media.forEach { m ->
            if (m.type == MediaType.MOVIE && m.status == WatchStatus.WATCHED) {
                // A watched movie with no known duration adds nothing.
                minutes += m.durationMinutes?.toLong() ?: 0L
            }
        }
        episodes.forEach { e ->
            minutes += when {
                // A finished episode counts its full duration and ignores progressMs, so only
                // unfinished episodes fall through to partial progress.
                e.status == WatchStatus.WATCHED -> e.durationMinutes?.toLong() ?: 0L
                // Integer division drops the remainder, so 150_000 ms adds 2 minutes.
                e.progressMs > 0 -> e.progressMs / 60_000
                else -> 0L
            }
        }

        // Activité : épisodes terminés par jour sur la fenêtre glissante.
        val completed = events.filter { it.type == WatchEventType.COMPLETED }
        val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
        // With days = 30, this keeps completions from today minus 29 through today in the given
        // zone. Events dated after today are excluded.
        val counts = completed
            .map { Instant.ofEpochMilli(it.timestamp).atZone(zone).toLocalDate() }
            .filter { !it.isBefore(today.minusDays(days - 1L)) && !it.isAfter(today) }
            .groupingBy { it }
            .eachCount()
        // Emits exactly days buckets, oldest first, and gives days without completions a count of
        // zero.
        val activity = (days - 1 downTo 0).map { i ->
            val d = today.minusDays(i.toLong())
            ActivityBucket(
                dayEpoch = d.toEpochDay(),
                label = d.format(dayLabel),
                count = counts[d] ?: 0,
            )
        }

        // Active series with no episodes still count in active.size but get no progress entry. The
        // list is ordered by fraction, highest first.
        val progress = active.mapNotNull { m ->
            val eps = episodesByMedia[m.id].orEmpty()
            if (eps.isEmpty()) return@mapNotNull null
            SeriesProgress(
                media = m,
                watchedEpisodes = eps.count { it.status == WatchStatus.WATCHED },
                totalEpisodes = eps.size,
                watchedMinutes = eps.filter { it.status == WatchStatus.WATCHED }
                    .sumOf { it.durationMinutes?.toLong() ?: 0L },
            )
        }.sortedByDescending { it.fraction }

        return StatsSummary(watchedMovies, watchedEpisodes, active.size, minutes, activity, progress)
    }
}
