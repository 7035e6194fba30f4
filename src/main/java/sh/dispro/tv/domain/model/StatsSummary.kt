/*
 * Carries aggregate watch counts, minutes and per-series progress as one serializable value.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates missing keys.
 */
@Serializable
data class StatsSummary(
    val moviesWatched: Int = 0,
    val episodesWatched: Int = 0,
    val seriesTracked: Int = 0,
    val knownWatchMinutes: Long = 0,
    val activity: List<ActivityBucket> = emptyList(),
    val seriesProgress: List<SeriesProgress> = emptyList(),
)
