/*
 * Holds one media entry's catalogue details, watch state, timestamps and optional poster text as a
 * serializable backup record.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

/**
 * When decoding, kotlinx.serialization lets properties with defaults be missing and fills them in,
 * so status becomes NOT_WATCHED and createdAt and updatedAt become 0.
 */
@Serializable
data class BackupMedia(
    val id: String,
    val title: String,
    val originalTitle: String? = null,
    val type: String,
    val year: Int? = null,
    val synopsis: String? = null,
    val genres: List<String> = emptyList(),
    val durationMinutes: Int? = null,
    val platform: String? = null,
    val status: String = "NOT_WATCHED",
    val isFavorite: Boolean = false,
    val rating: Int? = null,
    val lastWatchedAt: Long? = null,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val posterBase64: String? = null
)
