package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

/** One day of detection activity. */
@Serializable
data class ActivityBucket(
    /** Days since the Unix epoch. */
    val dayEpoch: Long,
    /** Short display label for the day. */
    val label: String,
    val count: Int,
)
