/*
 * Holds one snapshot of a detected media session: raw and cleaned titles, season and episode,
 * playback position and state, and optional catalog match results. DetectionAutoImporter reads it
 * to decide whether to import a title.
 */
package sh.dispro.tv.detection

import sh.dispro.tv.domain.model.DetectionSource

data class DetectedSession(
    val sessionKey: String,
    val packageName: String,
    val source: DetectionSource,
    val rawTitle: String?,
    val artist: String?,
    val album: String?,
    val cleanTitle: String?,
    val seriesTitle: String? = null,
    val episodeTitle: String? = null,
    val season: Int?,
    val episode: Int?,
    val positionMs: Long,
    val durationMs: Long,
    val isPlaying: Boolean,
    val playbackState: Int,
    val updatedAt: Long,
    val matchedMediaId: String? = null,
    val matchedMediaTitle: String? = null,
    val matchedEpisodeId: String? = null,
    val metadataReliable: Boolean = false,
    val miniPlayerRequested: Boolean = false,
)
