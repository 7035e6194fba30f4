/*
 * Serializable tally of what a backup import added, skipped or restored, plus warnings; every
 * count starts at zero.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

/**
 * Defaults let kotlinx decoding accept input that omits any field.
 */
@Serializable
data class ImportReport(
    val mediaAdded: Int = 0,
    val mediaSkipped: Int = 0,
    val seasonsAdded: Int = 0,
    val episodesAdded: Int = 0,
    val progressRestored: Int = 0,
    val eventsRestored: Int = 0,
    val settingsImported: Boolean = false,
    val warnings: List<String> = emptyList(),
)
