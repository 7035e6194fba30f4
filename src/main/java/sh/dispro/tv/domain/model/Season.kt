/*
 * Serializable record of one numbered season, with an optional title.
 */
package sh.dispro.tv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class Season(
    val id: String,
    val mediaId: String,
    val seasonNumber: Int,
    val title: String?,
    val createdAt: Long,
    val updatedAt: Long,
)
