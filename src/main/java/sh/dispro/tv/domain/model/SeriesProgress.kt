/*
 * Holds episode and minute watch progress for one series.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class SeriesProgress(
    val media: Media,
    val watchedEpisodes: Int,
    val totalEpisodes: Int,
    val watchedMinutes: Long,
) {
    /**
     * Zero totals give 0f rather than dividing by zero; 3 of 12 gives 0.25.
     */
    val fraction: Float
        get() = if (totalEpisodes == 0) 0f else watchedEpisodes.toFloat() / totalEpisodes
}
