/*
 * Drives ProgressRepository with detection signals and checks the episode rows, progress rows and
 * watch events it writes. playTo80 sends a PLAY at 0, PROGRESS signals every 12 s of position up
 * to 96 s, then a STOPPED. On the 120 s episode that ends at 96 000 / 120 000 = 80 %. Whether that
 * counts as watched depends on the completion threshold in settings, and a signal dated before a
 * manual mark is ignored.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sh.dispro.tv.AppGraph
import sh.dispro.tv.domain.engine.ProgressInput
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchStatus

@RunWith(RobolectricTestRunner::class)
class ProgressRepositoryTest {
    /**
     * 120 000 ms, matching the durationMinutes = 2 given to the series.
     */
    private val duration = 120_000L

    private fun detected(event: WatchEventType, positionMs: Long, at: Long) =
        ProgressInput(event, positionMs, duration, ProgressSource.DETECTION, at, isPlaying = true)

    /** Plays to 80 % as detection reports it: a PLAY, then a PROGRESS every 20 s of 12 s of picture, then STOPPED. */
    private suspend fun AppGraph.playTo80(mediaId: String, episodeId: String) {
        progress.applySignal(mediaId, episodeId, detected(WatchEventType.PLAY, 0, time.now()))
        for (position in 12_000L..96_000L step 12_000L) {
            progress.applySignal(mediaId, episodeId, detected(WatchEventType.PROGRESS, position, time.now() + 20_000))
        }
        progress.applySignal(mediaId, episodeId, detected(WatchEventType.STOPPED, 96_000, time.now() + 20_000))
    }

    @Test
    fun detectedSignalsPastTheUsersThreshold_markTheEpisodeWatched() = runBlocking {
        AppGraph().use { g ->
            val show = g.media.create(MediaInput(title = "Série", type = MediaType.SERIES, durationMinutes = 2), 1, 2)
            val (first, second) = g.episodeDao.getForMedia(show.id)
            g.playTo80(show.id, first.id)
            // Before the threshold is set to 80, reaching 80 % leaves the first episode only
            // WATCHING.
            assertEquals("WATCHING", g.episodeDao.get(first.id)!!.status)

            // At 80 the same run meets the threshold exactly, so the second episode ends WATCHED
            // at 96 000 ms and its progress row gets completedAt.
            g.settings.setCompletionThreshold(80)
            g.playTo80(show.id, second.id)
            val watched = g.episodeDao.get(second.id)!!
            assertEquals("WATCHED" to 96_000L, watched.status to watched.progressMs)
            assertNotNull(g.watchDao.getProgress(show.id, second.id)!!.completedAt)
            // Only PLAY and STOPPED are logged as events for the episode; the PROGRESS signals
            // update progress without adding events.
            assertEquals(listOf("PLAY", "STOPPED"), g.watchDao.getAllEvents().filter { it.episodeId == second.id }.map { it.type }.sorted())
        }
    }

    @Test
    fun signalsForMissingMediaOrOlderThanAManualMark_areIgnored() = runBlocking {
        AppGraph().use { g ->
            val missing = g.progress.applySignal("absent", null, detected(WatchEventType.PLAY, 0, g.time.now()))
            // An unknown media id yields an ignored result with the reason media_not_found rather
            // than a failure.
            assertEquals(true to "media_not_found", missing.ignored to missing.reason)

            val movie = g.media.create(MediaInput(title = "Film", type = MediaType.MOVIE, durationMinutes = 2))
            g.media.setStatus(movie.id, WatchStatus.WATCHED)
            // The signal is dated 60 s before now, earlier than the manual WATCHED mark made just
            // above, so it is ignored and the stored status stays WATCHED.
            val late = g.progress.applySignal(movie.id, null, detected(WatchEventType.PLAY, 0, g.time.now() - 60_000))
            assertTrue(late.ignored)
            assertEquals("WATCHED", g.mediaDao.get(movie.id)!!.status)
        }
    }
}
