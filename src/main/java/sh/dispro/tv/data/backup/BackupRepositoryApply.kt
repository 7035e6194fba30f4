/*
 * Applies a decoded backup inside the transaction importJson opens: the file is validated, its
 * embedded posters are written to app storage, the rows are merged (or replace the library)
 * through mergeBackupRows, and the saved settings are restored last. The counters filled by
 * mergeBackupRows become the ImportReport.
 */
package sh.dispro.tv.data.backup

import kotlin.jvm.internal.Ref

internal suspend fun BackupRepository.applySnapshot(file: BackupFile, replace: Boolean): ImportReport {
    BackupValidator.validateOrThrow(file)

    // Affiches embarquées : id de fiche du backup -> chemin local
    val restoredPosters = HashMap<String, String>()
    file.media.forEach { m ->
        posterStore.writeBase64(m.posterBase64)?.let { restoredPosters[m.id] = it }
    }

    val warnings = mutableListOf<String>()
    val mediaAdded = Ref.IntRef()
    val mediaSkipped = Ref.IntRef()
    val seasonsAdded = Ref.IntRef()
    val episodesAdded = Ref.IntRef()
    val progressRestored = Ref.IntRef()
    val eventsRestored = Ref.IntRef()
    mergeBackupRows(
        replace, file, warnings, restoredPosters,
        mediaAdded, mediaSkipped, seasonsAdded, episodesAdded, progressRestored, eventsRestored,
        file.media.associateBy { it.id }, file.episodes.associateBy { it.id },
    )

    // Le verrouillage de l'application n'est pas sauvegardé : il reste celui de l'appareil.
    val settings = file.settings
    if (settings != null) {
        settingsRepository.replaceAll(
            settingsRepository.current().copy(
                theme = settings.theme,
                completionThreshold = settings.completionThreshold,
                detectionEnabled = settings.detectionEnabled,
                monitoredPackages = settings.monitoredPackages.toSet(),
                autoAddFromCatalog = settings.autoAddFromCatalog,
                shareDiscordPresence = settings.shareDiscordPresence,
                notificationsEnabled = settings.notificationsEnabled,
                webServerPort = settings.webServerPort,
            ),
        )
    }

    return ImportReport(
        mediaAdded = mediaAdded.element,
        mediaSkipped = mediaSkipped.element,
        seasonsAdded = seasonsAdded.element,
        episodesAdded = episodesAdded.element,
        progressRestored = progressRestored.element,
        eventsRestored = eventsRestored.element,
        settingsImported = settings != null,
        warnings = warnings,
    )
}
