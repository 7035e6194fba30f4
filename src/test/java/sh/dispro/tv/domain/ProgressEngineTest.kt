/*
 * Tests pure ProgressEngine transitions: apply takes a ProgressState and a ProgressInput and
 * returns a new state with completed or ignored flags and a reason. The shared watching state sits
 * at 880 000 of 1 000 000 ms with 900 000 ms counted as watched. Thresholds on either side of 90 %
 * therefore decide completion. Other cases show that the engine distrusts a forward seek to the
 * end, and that a manual mark wins over older detection until a reset.
 */
package sh.dispro.tv.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sh.dispro.tv.domain.engine.ProgressEngine
import sh.dispro.tv.domain.engine.ProgressInput
import sh.dispro.tv.domain.engine.ProgressState
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchStatus

class ProgressEngineTest {
    private val duration = 1_000_000L
    private val watching = ProgressState(
        status = WatchStatus.WATCHING, positionMs = 880_000, durationMs = duration, watchedMs = 900_000,
        lastEventAt = 0, lastPositionMs = 880_000,
    )

    private fun progress(position: Long, threshold: Int) = ProgressInput(
        event = WatchEventType.PROGRESS, positionMs = position, durationMs = duration,
        timestamp = 20_000, isPlaying = true, thresholdPercent = threshold,
    )

    @Test
    fun completesOnlyOnceTheThresholdIsReached() {
        // 900 000 / 1 000 000 = 90 %, which meets a threshold of 90 but not 95. On completion
        // watchedMs becomes the full duration.
        val done = ProgressEngine.apply(watching, progress(900_000, 90))
        assertTrue(done.completed)
        assertEquals(WatchStatus.WATCHED, done.state.status)
        assertEquals(duration, done.state.watchedMs)

        val short = ProgressEngine.apply(watching, progress(900_000, 95))
        assertFalse(short.completed)
        assertEquals(WatchStatus.WATCHING, short.state.status)
        // a threshold under 50 % is raised to 50 %, over 100 % lowered
        assertEquals(50, ProgressEngine.clampThreshold(30))
        assertEquals(100, ProgressEngine.clampThreshold(120))
    }

    @Test
    fun seeksAreNotTrusted() {
        val start = ProgressState(status = WatchStatus.WATCHING, positionMs = 100_000, durationMs = duration,
            watchedMs = 100_000, lastEventAt = 0, lastPositionMs = 100_000)
        // A jump from 100 000 to 990 000 (99 %) is flagged and resets the watched time to 0.
        val jump = ProgressEngine.apply(start, ProgressInput(WatchEventType.SEEK, 990_000, duration, timestamp = 1_000))
        assertTrue(jump.state.suspiciousSeek)
        assertEquals(0L, jump.state.watchedMs)
        assertEquals("forward_seek_to_end_not_trusted", jump.reason)

        // A COMPLETED event right after that jump is refused with completion_unreliable, and the
        // status stays WATCHING.
        val end = ProgressEngine.apply(jump.state,
            ProgressInput(WatchEventType.COMPLETED, duration, duration, timestamp = 2_000, isPlaying = true))
        assertFalse(end.completed)
        assertEquals(WatchStatus.WATCHING, end.state.status)
        assertEquals("completion_unreliable", end.reason)

        // Going back from 880 000 to 100 000 is not flagged.
        val back = ProgressEngine.apply(watching, ProgressInput(WatchEventType.SEEK, 100_000, duration, timestamp = 1_000))
        assertFalse(back.state.suspiciousSeek)
        assertEquals("backward_seek", back.reason)
    }

    @Test
    fun manualMarksWinOverOlderDetectionAndResetClears() {
        // A manual COMPLETED with no position given still sets the position to the full duration.
        val manual = ProgressEngine.apply(watching, ProgressInput(WatchEventType.COMPLETED, source = ProgressSource.MANUAL,
            timestamp = 50_000))
        assertTrue(manual.completed)
        assertEquals(WatchStatus.WATCHED, manual.state.status)
        assertEquals(duration, manual.state.positionMs)
        assertEquals("manual_completion", manual.reason)

        // This detection signal is dated 40 000, before the manual mark at 50 000, so it is
        // ignored.
        val late = ProgressEngine.apply(manual.state, progress(100_000, 90).copy(timestamp = 40_000))
        assertTrue(late.ignored)
        assertEquals(WatchStatus.WATCHED, late.state.status)

        // reset clears status, position and completedAt, and records its time, 60 000, as
        // lastManualAt.
        val reset = ProgressEngine.reset(manual.state, 60_000)
        assertEquals(WatchStatus.NOT_WATCHED, reset.status)
        assertEquals(0L, reset.positionMs)
        assertEquals(null, reset.completedAt)
        assertEquals(60_000L, reset.lastManualAt)
    }
}
