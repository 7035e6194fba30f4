/*
 * Feeds StatsCalculator.compute a fixed set of media, episodes and watch events at a pinned
 * instant in UTC, then checks the totals, the 30-day activity series and the per-series progress
 * it returns. The three helpers set only the fields these stats read and leave the rest null,
 * empty, false or zero, so each expected number traces back to a few inputs.
 */
package sh.dispro.tv.domain

import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.WatchEvent
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.domain.stats.StatsCalculator

class StatsCalculatorTest {
    private val today = LocalDate.of(2026, 12, 18)
    /**
     * Noon UTC in epoch milliseconds, so events a whole number of days away land at midday of
     * their day, far from any day boundary.
     */
    private val now = today.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
    private val day = 86_400_000L

    private fun media(id: String, type: MediaType, status: WatchStatus, minutes: Int?) = Media(
        id, id, null, type, null, null, emptyList(), minutes, null, null, status, false, null, null, 0, 0,
    )

    private fun episode(n: Int, status: WatchStatus, progressMs: Long = 0) = Episode(
        "e$n", "s", "s1", 1, n, null, 45, null, status, null, progressMs, 0, 0,
    )

    /**
     * The id is the type name followed by the timestamp, so the two completions a day earlier
     * share one id, and the activity check still expects both to count.
     */
    private fun event(type: WatchEventType, at: Long) =
        WatchEvent("$type$at", "s", null, type, null, null, ProgressSource.MANUAL, at, null)

    @Test
    fun totalsActivityAndSeriesProgress() {
        val stats = StatsCalculator.compute(
            media = listOf(
                media("m", MediaType.MOVIE, WatchStatus.WATCHED, 120),
                media("s", MediaType.SERIES, WatchStatus.WATCHING, null),
                media("idle", MediaType.SERIES, WatchStatus.NOT_WATCHED, null),
            ),
            episodes = listOf(
                episode(1, WatchStatus.WATCHED), episode(2, WatchStatus.WATCHED),
                episode(3, WatchStatus.WATCHING, progressMs = 150_000),
            ),
            events = listOf(
                event(WatchEventType.COMPLETED, now), event(WatchEventType.PLAY, now),
                event(WatchEventType.COMPLETED, now - day), event(WatchEventType.COMPLETED, now - day),
                event(WatchEventType.COMPLETED, now - 40 * day), event(WatchEventType.COMPLETED, now + 2 * day),
            ),
            now = now,
            zone = ZoneOffset.UTC,
        )
        assertEquals(1, stats.moviesWatched)
        assertEquals(2, stats.episodesWatched)
        assertEquals(1, stats.seriesTracked)
        // Read as 120 for the watched movie, 90 for two watched 45-minute episodes and 2 for the
        // 150 000 ms in progress on the third (2.5 minutes, truncated).
        assertEquals(120L + 90L + 2L, stats.knownWatchMinutes)

        assertEquals(30, stats.activity.size)
        assertEquals(today.toEpochDay(), stats.activity.last().dayEpoch)
        assertEquals("18/12", stats.activity.last().label)
        assertEquals(1, stats.activity.last().count)
        // Index 28 is the day before the last one, holding the two completions stamped a day
        // earlier.
        assertEquals(2, stats.activity[28].count)
        // Only three of the six events count: the PLAY at now is not a completion, and the
        // completions 40 days back and 2 days ahead fall outside the 30-day window.
        assertEquals(3, stats.activity.sumOf { it.count })

        val series = stats.seriesProgress.single()
        assertEquals("s", series.media.id)
        assertEquals(2, series.watchedEpisodes)
        assertEquals(3, series.totalEpisodes)
        assertEquals(90L, series.watchedMinutes)
    }
}
