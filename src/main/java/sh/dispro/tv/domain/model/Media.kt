/*
 * Holds one media entry with its watch status, favorite flag, rating and timestamps as a
 * serializable value, plus a derived genre string.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class Media(
    val id: String,
    val title: String,
    val originalTitle: String?,
    val type: MediaType,
    val year: Int?,
    val synopsis: String?,
    val genres: List<String>,
    val durationMinutes: Int?,
    val posterUri: String?,
    val platform: String?,
    val status: WatchStatus,
    val isFavorite: Boolean,
    val rating: Int?,
    val lastWatchedAt: Long?,
    val createdAt: Long,
    val updatedAt: Long,
) {
    /**
     * Recomputed on every read and, having no backing field, left out of serialization; genres
     * ["Drama", "Comedy"] give "Drama, Comedy".
     */
    val genresText: String
        get() = genres.joinToString(", ")

}
