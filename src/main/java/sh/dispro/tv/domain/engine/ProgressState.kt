/*
 * Holds the tracked watch progress for one item: its status, positions, watched time, and the last
 * event, manual and completion timestamps.
 */
package sh.dispro.tv.domain.engine

import sh.dispro.tv.domain.model.WatchStatus

data class ProgressState(
    val status: WatchStatus = WatchStatus.NOT_WATCHED,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val watchedMs: Long = 0L,
    val lastEventAt: Long = 0L,
    val lastManualAt: Long? = null,
    val suspiciousSeek: Boolean = false,
    val completedAt: Long? = null,
    val lastPositionMs: Long = 0L,
) {
    /**
     * Position divided by duration, clamped to 0..1, so 30000 of 60000 gives 0.5; a duration of
     * zero or less gives 0 instead of dividing.
     */
    val ratio: Float
        get() = if (durationMs > 0L) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
}
