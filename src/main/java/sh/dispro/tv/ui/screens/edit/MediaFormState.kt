/*
 * Holds the add-or-edit media form as one immutable value, where a non-null editingId marks an
 * existing entry and numeric inputs stay as text.
 */
package sh.dispro.tv.ui.screens.edit

import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus

/**
 * Year, season, episode and duration fields are strings, defaulting to 1 season of 12 episodes;
 * rating and poster stay null until set.
 */
data class MediaFormState(
    val editingId: String? = null,
    val loading: Boolean = false,
    val title: String = "",
    val originalTitle: String = "",
    val type: MediaType = MediaType.MOVIE,
    val year: String = "",
    val seasonCount: String = "1",
    val episodesPerSeason: String = "12",
    val synopsis: String = "",
    val genres: String = "",
    val durationMinutes: String = "",
    val platform: String = "",
    val status: WatchStatus = WatchStatus.NOT_WATCHED,
    val isFavorite: Boolean = false,
    val rating: Int? = null,
    val posterUri: String? = null,
    val saving: Boolean = false,
    val error: String? = null,
    val saved: Boolean = false,
) {
    /**
     * True for any non-null editingId, even an empty one.
     */
    val isEditing: Boolean get() = editingId != null
}
