/*
 * Every field has a default, so DetectionState() starts with access off, empty lists, zeros and no
 * error.
 */
package sh.dispro.tv.detection

import sh.dispro.tv.domain.model.MediaMatch

data class DetectionState(
    val notificationAccess: Boolean = false,
    val sessions: List<DetectedSession> = emptyList(),
    val matches: List<MediaMatch> = emptyList(),
    val updatedAt: Long = 0L,
    val error: String? = null,
    val processedEvents: Int = 0,
)
