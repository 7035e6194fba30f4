/*
 * Advances a per-item watch state by one playback event, deciding its status, its resume position
 * and how much playback was actually observed. Manual events go to applyManual; automatic events
 * older than the last manual change are ignored. Observed time grows only between closely spaced
 * playing events, and big forward jumps zero it and flag a suspicious seek. As a result, an
 * automatic event sets WATCHED only past the threshold ratio, with enough observed time and no
 * open suspicious seek.
 */
package sh.dispro.tv.domain.engine

import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchStatus

object ProgressEngine {
    private const val MIN_FORWARD_SEEK_MS = 10_000L
    /**
     * A WATCHED item restarted within the first 5% of its duration begins a rewatch.
     */
    private const val REWATCH_START_RATIO = 0.05f

    fun apply(state: ProgressState, input: ProgressInput): ProgressDecision {
        // The threshold percent is clamped to 50..100 and then scaled, so 90 becomes 0.9 and 30
        // becomes 0.5.
        val threshold = clampThreshold(input.thresholdPercent) / 100f
        val duration = (input.durationMs ?: state.durationMs).coerceAtLeast(0L)
        // Missing input values fall back to the stored state; position is capped at duration only
        // when the duration is known.
        val position = (input.positionMs ?: state.positionMs).coerceIn(0L, duration.takeIf { it > 0 } ?: Long.MAX_VALUE)
        val started = state.copy(durationMs = duration, lastPositionMs = state.positionMs)
        val ratio = if (duration > 0L) position.toFloat() / duration else 0f
        if (input.source == ProgressSource.MANUAL) {
            return applyManual(state, input, position, duration, ratio)
        }

        // Automatic events timestamped before the latest manual change are dropped so they cannot
        // undo it, and the state is returned unchanged.
        if (state.lastManualAt != null && input.timestamp < state.lastManualAt) {
            return ProgressDecision(state, false, false, false, ignored = true, reason = "manual_override_precedes_event")
        }

        var next = started
        val elapsed = input.timestamp - state.lastEventAt
        val positionDelta = position - state.lastPositionMs
        // For example, a 40-minute episode (2,400,000 ms) gives a 240,000 ms limit, while a
        // 60-second clip falls back to the 10,000 ms floor.
        val forwardJumpLimit = maxOf(MIN_FORWARD_SEEK_MS, (duration * 0.10).toLong())
        var reason: String? = null

        when (input.event) {
            WatchEventType.PLAY -> {
                if (next.status == WatchStatus.WATCHED && ratio <= REWATCH_START_RATIO) {
                    next = next.copy(
                        status = WatchStatus.WATCHING,
                        watchedMs = 0L,
                        suspiciousSeek = false,
                        completedAt = null,
                    )
                    reason = "rewatch_started"
                } else if (next.status == WatchStatus.NOT_WATCHED && position > 0L) {
                    next = next.copy(status = WatchStatus.WATCHING)
                }
            }
            WatchEventType.SEEK -> {
                // A large forward seek that starts before the threshold point discards observed
                // time and flags the seek; seeks from beyond the threshold are left alone.
                if (positionDelta > forwardJumpLimit && state.lastPositionMs < duration * threshold) {
                    next = next.copy(watchedMs = 0L, suspiciousSeek = true)
                    reason = "forward_seek_to_end_not_trusted"
                }
                if (positionDelta < -forwardJumpLimit) {
                    reason = "backward_seek"
                }
            }
            WatchEventType.PROGRESS, WatchEventType.PAUSE, WatchEventType.STOPPED -> {
                // Only count time actually observed between closely spaced events
                if (input.isPlaying && elapsed in 1..30_000L && positionDelta > 0L) {
                    // Credits the smaller of wall time and position advance, e.g. 20 s elapsed
                    // with 25 s advanced adds 20,000 ms, so fast-forwarding cannot inflate
                    // watchedMs.
                    next = next.copy(watchedMs = next.watchedMs + minOf(elapsed, positionDelta))
                }
                // The same jump arriving as progress rather than as a seek is also distrusted,
                // whatever its starting point.
                if (positionDelta > forwardJumpLimit) {
                    next = next.copy(watchedMs = 0L, suspiciousSeek = true)
                    reason = "forward_jump_not_trusted"
                }
                // The flag clears once enough time has been observed again without another jump,
                // which lets completion proceed.
                if (next.suspiciousSeek && next.watchedMs >= input.minimumObservedMs && positionDelta <= forwardJumpLimit) {
                    next = next.copy(suspiciousSeek = false)
                }
            }
            WatchEventType.COMPLETED -> {
                if (input.isPlaying && elapsed in 1..30_000L && positionDelta > 0L) {
                    next = next.copy(watchedMs = next.watchedMs + minOf(elapsed, positionDelta))
                }
            }
        }

        // With an unknown duration no ratio can be computed, so observed time is dropped, no
        // completion is reported and WATCHED is never newly set.
        if (duration <= 0L) {
            val status = if (position > 0L && next.status != WatchStatus.WATCHED) {
                WatchStatus.WATCHING
            } else {
                next.status
            }
            next = next.copy(
                status = status,
                positionMs = position,
                durationMs = 0L,
                watchedMs = 0L,
                lastEventAt = input.timestamp,
                lastPositionMs = position,
            )
            return ProgressDecision(next, status != started.status, false, savePosition = true, reason = reason ?: "duration_unknown")
        }

        var boundedWatched = next.watchedMs.coerceIn(0L, duration)
        val minimumMet = ratio >= threshold && boundedWatched >= input.minimumObservedMs && !next.suspiciousSeek
        val completedNow = when (input.event) {
            WatchEventType.COMPLETED -> {
                if (minimumMet) {
                    next = next.copy(
                        status = WatchStatus.WATCHED,
                        completedAt = input.timestamp,
                    )
                    boundedWatched = duration
                    true
                } else {
                    if (next.status != WatchStatus.WATCHED) {
                        next = next.copy(status = WatchStatus.WATCHING)
                    }
                    // A completion event without enough trusted viewing is refused, and the item
                    // is left WATCHING unless it was already WATCHED.
                    reason = "completion_unreliable"
                    false
                }
            }
            WatchEventType.PROGRESS -> {
                // Progress can complete an item mid-playback once all conditions hold; an item
                // that is already WATCHED does not report completion again.
                if (minimumMet && next.status != WatchStatus.WATCHED) {
                    next = next.copy(
                        status = WatchStatus.WATCHED,
                        completedAt = input.timestamp,
                    )
                    boundedWatched = duration
                    true
                } else {
                    false
                }
            }
            WatchEventType.STOPPED -> {
                // Stopping keeps WATCHED and sets WATCHED when minimumMet holds, without reporting
                // completed; otherwise the status depends on whether the position is past 0.
                val status = when {
                    next.status == WatchStatus.WATCHED -> WatchStatus.WATCHED
                    ratio >= threshold && minimumMet -> WatchStatus.WATCHED
                    position > 0L -> WatchStatus.WATCHING
                    else -> WatchStatus.NOT_WATCHED
                }
                next = next.copy(status = status)
                if (status == WatchStatus.WATCHED && next.completedAt == null) {
                    next = next.copy(completedAt = input.timestamp)
                }
                false
            }
            WatchEventType.PAUSE -> {
                // Pausing partway through promotes NOT_WATCHED to WATCHING; a pause at or past the
                // threshold does not.
                if (ratio > 0f && ratio < threshold && next.status == WatchStatus.NOT_WATCHED) {
                    next = next.copy(status = WatchStatus.WATCHING)
                }
                false
            }
            else -> false
        }

        val finalWatched = when {
            // For WATCHED items on other events, watchedMs is pinned to the duration; PROGRESS and
            // COMPLETED keep the bounded value instead.
            next.status == WatchStatus.WATCHED && input.event !in listOf(WatchEventType.PROGRESS, WatchEventType.COMPLETED) -> {
                duration
            }
            else -> boundedWatched
        }
        next = next.copy(
            positionMs = position,
            durationMs = duration,
            watchedMs = finalWatched,
            lastEventAt = input.timestamp,
            lastPositionMs = position,
        )
        return ProgressDecision(
            state = next,
            statusChanged = next.status != started.status,
            completed = completedNow,
            savePosition = true,
            reason = reason,
        )
    }

    /**
     * Applies a user action directly, without the observed-time checks: COMPLETED marks the item
     * WATCHED, PAUSE at 0 means NOT_WATCHED, STOPPED keeps the status and any other event means
     * WATCHING. Stamping lastManualAt makes apply ignore older automatic events.
     */
    private fun applyManual(
        state: ProgressState,
        input: ProgressInput,
        position: Long,
        duration: Long,
        ratio: Float,
    ): ProgressDecision {
        val status: WatchStatus = when (input.event) {
            WatchEventType.COMPLETED -> WatchStatus.WATCHED
            WatchEventType.PAUSE -> {
                if (position == 0L) WatchStatus.NOT_WATCHED else WatchStatus.WATCHING
            }
            WatchEventType.STOPPED -> state.status
            else -> WatchStatus.WATCHING
        }
        val completed = input.event == WatchEventType.COMPLETED
        // With an unknown duration, the stored watched time is clamped to 0..0 and so becomes 0.
        val watchedMs = if (completed && duration > 0L) duration else state.watchedMs.coerceIn(0L, duration.coerceAtLeast(0L))
        val resumeMs = if (completed && duration > 0L) duration else position
        val next = state.copy(
            status = status,
            positionMs = resumeMs,
            durationMs = duration,
            watchedMs = watchedMs,
            lastEventAt = input.timestamp,
            lastManualAt = input.timestamp,
            suspiciousSeek = false,
            completedAt = if (completed) input.timestamp else state.completedAt,
            lastPositionMs = position,
        )
        return ProgressDecision(
            state = next,
            statusChanged = status != state.status,
            completed = completed,
            savePosition = true,
            reason = if (completed) "manual_completion" else "manual_${input.event.name.lowercase()}",
        )
    }

    /**
     * Clears all progress and sets lastManualAt, so apply ignores automatic events timestamped
     * before the reset.
     */
    fun reset(state: ProgressState, timestamp: Long): ProgressState {
        return state.copy(
            status = WatchStatus.NOT_WATCHED,
            positionMs = 0L,
            watchedMs = 0L,
            lastEventAt = timestamp,
            lastManualAt = timestamp,
            suspiciousSeek = false,
            completedAt = null,
            lastPositionMs = 0L,
        )
    }

    fun clampThreshold(value: Int): Int = value.coerceIn(50, 100)

    /**
     * Whole minutes of observed time, capped at the duration when it is known; e.g. 150,000 ms
     * gives 2.
     */
    fun observedMinutes(state: ProgressState): Long {
        val maxWatched = if (state.durationMs > 0) minOf(state.watchedMs, state.durationMs) else state.watchedMs
        return maxWatched / 60_000L
    }
}
