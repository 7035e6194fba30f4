/*
 * Serializable record of one playback event on a media item, with nullable episode, position,
 * duration and session key.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class WatchEvent(
    val id: String,
    val mediaId: String,
    val episodeId: String?,
    val type: WatchEventType,
    val positionMs: Long?,
    val durationMs: Long?,
    val source: ProgressSource,
    val timestamp: Long,
    val sessionKey: String?,
)
