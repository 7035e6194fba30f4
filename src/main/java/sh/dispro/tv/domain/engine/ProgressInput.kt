/*
 * Carries a single watch event plus optional position and duration readings for one progress
 * update.
 */
package sh.dispro.tv.domain.engine

import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.WatchEventType

/**
 * Only event and timestamp must be given; the defaults set a 95 percent threshold and a one-minute
 * minimum observed time.
 */
data class ProgressInput(
    val event: WatchEventType,
    val positionMs: Long? = null,
    val durationMs: Long? = null,
    val source: ProgressSource = ProgressSource.DETECTION,
    val timestamp: Long,
    val isPlaying: Boolean = false,
    val thresholdPercent: Int = 95,
    val minimumObservedMs: Long = 60_000L,
    val allowDurationFallback: Boolean = true,
)
