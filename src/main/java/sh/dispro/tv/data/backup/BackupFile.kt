/*
 * Holds the serializable snapshot of a whole media library; every list defaults to empty and
 * settings to null, so input lacking any section still decodes.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

/**
 * Полный снимок медиатеки, сериализуемый kotlinx.serialization.
 *
 * [version] — версия формата, [format] — штамп формата файла.
 */
@Serializable
data class BackupFile(
    val format: String = FORMAT,
    val version: Int = VERSION,
    val exportedAt: Long = 0L,
    val appVersion: String = "",
    val media: List<BackupMedia> = emptyList(),
    val seasons: List<BackupSeason> = emptyList(),
    val episodes: List<BackupEpisode> = emptyList(),
    val progress: List<BackupProgress> = emptyList(),
    val events: List<BackupEvent> = emptyList(),
    val watchlist: List<BackupWatchlist> = emptyList(),
    val matches: List<BackupMatch> = emptyList(),
    val settings: BackupSettings? = null,
) {
    /**
     * FORMAT and VERSION are the constructor defaults, so each BackupFile built without those
     * arguments carries the current stamp and version.
     */
    companion object {
        const val FORMAT = "tvdispro-backup"
        /**
         * Raising this changes the version written into every newly built snapshot.
         */
        const val VERSION = 1

        // Потолок размера в байтах (60 МиБ).
        const val MAX_BYTES = 60L * 1024 * 1024
    }
}
