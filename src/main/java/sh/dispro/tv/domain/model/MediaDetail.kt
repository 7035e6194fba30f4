/*
 * Groups one media item with its seasons, episodes, watch progress and matches.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

/**
 * Every property type must be serializable too.
 */
@Serializable
data class MediaDetail(
    val media: Media,
    val seasons: List<Season>,
    val episodes: List<Episode>,
    val progress: List<WatchProgress>,
    val matches: List<MediaMatch>
)
