/*
 * Serializable event record tying media and episode ids to a type, source and timestamp.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

@Serializable
data class BackupEvent(
    val id: String,
    val mediaId: String,
    val episodeId: String = "",
    val type: String,
    val positionMs: Long? = null,
    val durationMs: Long? = null,
    val source: String,
    val timestamp: Long,
)
