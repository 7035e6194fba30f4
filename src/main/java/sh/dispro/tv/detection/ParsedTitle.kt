/*
 * Holds a parsed title, season and episode, with a confidence score.
 */
package sh.dispro.tv.detection

data class ParsedTitle(
    val cleanTitle: String?,
    val season: Int?,
    val episode: Int?,
    val confidence: Float,
    val seriesTitle: String? = null,
)
