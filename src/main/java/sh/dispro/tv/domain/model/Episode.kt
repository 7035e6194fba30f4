/*
 * Immutable value for one episode: its ids, season and episode numbers, optional metadata, watch
 * status and playback progress.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

/**
 * Serialized keys come from the property names, so renaming a property changes its encoded form.
 */
@Serializable
data class Episode(
    val id: String,
    val mediaId: String,
    val seasonId: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String?,
    val durationMinutes: Int?,
    val releaseDate: String?,
    val status: WatchStatus,
    val lastWatchedAt: Long?,
    val progressMs: Long,
    val durationMs: Long,
    val updatedAt: Long,
)
