package sh.dispro.tv.data.repository

import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus

/**
 * Datos de entrada de un título.
 */
data class MediaInput(
    val title: String,
    val originalTitle: String? = null,
    val type: MediaType,
    val year: Int? = null,
    val synopsis: String? = null,
    val genres: List<String> = emptyList(),
    val durationMinutes: Int? = null,
    val posterUri: String? = null,
    val platform: String? = null,
    val status: WatchStatus = WatchStatus.NOT_WATCHED,
    val isFavorite: Boolean = false,
    val rating: Int? = null
)
