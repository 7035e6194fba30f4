/*
 * Restores a JSON backup into the database and settings and reports what was imported. The text is
 * size-checked, decoded and validated, and embedded posters are written before any row changes.
 * All table work runs in one Room transaction: replace mode empties every table first; otherwise,
 * media that clash with stored rows by TMDB id, or by type, title and year, are skipped. Dependent
 * rows are kept only when their media and episodes are present. Settings are applied last, outside
 * the transaction.
 */
package sh.dispro.tv.data.backup

import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineScope
import sh.dispro.tv.data.prefs.UserSettings

internal suspend fun BackupRepository.importJsonContent(
    text: String,
    replace: Boolean,
    scope: CoroutineScope,
): ImportReport {
    // 60 MiB limit on the UTF-8 encoded backup
    if (text.toByteArray(Charsets.UTF_8).size > 62_914_560L) {
        throw BackupException("Fichier trop volumineux (60 Mo maximum)")
    }

    // Any decoding failure becomes a BackupException carrying at most the first 160 characters of
    // the parser message.
    val backup = runCatching { json.decodeFromString(BackupFile.serializer(), text) }
        .onFailure { throwable ->
            throw BackupException("JSON invalide ou corrompu : ${throwable.message?.take(160) ?: "erreur de lecture"}")
        }
        .getOrThrow()

    BackupValidator.validateOrThrow(backup)

    // Posters are written before the transaction, so one that cannot be stored aborts the import
    // before any row changes.
    val posterUrls = mutableMapOf<String, String>()
    backup.media.forEach { item ->
        val base64 = item.posterBase64
        if (!base64.isNullOrBlank()) {
            val written = posterStore.writeBase64(base64)
                ?: throw BackupException("Impossible de restaurer l'affiche de « ${item.title} »")
            posterUrls[item.id] = written
        }
    }

    val mediaById = backup.media.associateBy { it.id }
    val episodesById = backup.episodes.associateBy { it.id }
    var mediaImported = 0
    var mediaSkipped = 0
    var episodesImported = 0
    var progressImported = 0
    var historyImported = 0
    var watchlistImported = 0
    val warnings = mutableListOf<String>()

    // Room runs this block as one transaction, so an exception inside it rolls back the clears and
    // every upsert together.
    database.withTransaction {
        if (replace) {
            watchDao.clearEvents()
            watchDao.clearAllProgress()
            watchlistDao.clear()
            matchDao.clear()
            episodeDao.clear()
            seasonDao.clear()
            mediaDao.clear()
        }

        // Read before any media upsert, so it holds only pre-import rows; replace mode leaves it
        // empty and turns off both conflict checks.
        val existingMedia = if (replace) emptyMap() else mediaDao.getAll().associateBy { it.id }
        // Keyed as type:title:year; a title "Spider-Man: Home!" from 2021 normalizes to "spider
        // man home", and a missing year leaves the last part empty. It is extended after each
        // import, so backup items that share a key but not an id keep only the first.
        var existingTitleYear = if (replace) {
            emptyMap()
        } else {
            mediaDao.getAll().associateBy { it.type.name + ":" + normalizeImportTitle(it.title) + ":" + (it.releaseYear ?: "") }
        }

        backup.seasons.forEach { seasonDao.upsert(it) }

        backup.media.forEach { item ->
            val importedItem = item.copy(posterUrl = posterUrls[item.id] ?: item.posterUrl)
            val titleYearKey = importedItem.type.name + ":" + normalizeImportTitle(importedItem.title) + ":" + (importedItem.releaseYear ?: "")
            // A TMDB clash needs the same id and type on a different stored row; once it fires,
            // the title check is skipped.
            val conflictingTmdb = importedItem.tmdbId != null && !replace && existingMedia.values.any {
                it.tmdbId == importedItem.tmdbId && it.type == importedItem.type && it.id != importedItem.id
            }
            val conflictingTitleYear = !replace && !conflictingTmdb &&
                existingTitleYear.containsKey(titleYearKey) && existingTitleYear[titleYearKey]?.id != importedItem.id

            if (conflictingTmdb || conflictingTitleYear) {
                mediaSkipped++
                warnings += "Média ignoré donc la fiche existe déjà d'après TMDB/titre/année : " + importedItem.title
                return@forEach
            }

            mediaDao.upsert(importedItem)
            mediaImported++
            existingTitleYear = existingTitleYear + (titleYearKey to importedItem)
        }

        // Episodes are checked against every media item in the backup, including ones skipped
        // above, not against stored rows.
        backup.episodes.forEach { episode ->
            if (mediaById.containsKey(episode.mediaId)) {
                episodeDao.upsert(episode)
                episodesImported++
            }
        }
        // Progress, events and watchlist rows need media from the backup or already stored, and an
        // episode id that is either null or present in the backup.
        backup.progress.forEach { progress ->
            val mediaOk = progress.mediaId in mediaById || existingMedia.containsKey(progress.mediaId)
            val episodeOk = progress.episodeId == null || progress.episodeId in episodesById
            if (mediaOk && episodeOk) {
                watchDao.upsertProgress(progress)
                progressImported++
            }
        }
        backup.watchEvents.forEach { event ->
            val mediaOk = event.mediaId in mediaById || existingMedia.containsKey(event.mediaId)
            val episodeOk = event.episodeId == null || event.episodeId in episodesById
            if (mediaOk && episodeOk) {
                watchDao.insertEvent(event)
                historyImported++
            }
        }
        backup.watchlist.forEach { item ->
            val mediaOk = item.mediaId in mediaById || existingMedia.containsKey(item.mediaId)
            val episodeOk = item.episodeId == null || item.episodeId in episodesById
            if (mediaOk && episodeOk) {
                watchlistDao.upsert(item)
                watchlistImported++
            }
        }
        // Matches only need their media to exist, and they are not counted in the report.
        backup.mediaMatches.forEach { match ->
            if (match.mediaId in mediaById || existingMedia.containsKey(match.mediaId)) {
                matchDao.upsert(match)
            }
        }
    }

    var settingsImported = false
    // Written after the transaction commits, so a failure here keeps the imported rows; Telegram
    // alerts are always turned off.
    backup.settings?.let { imported ->
        val existing = settingsRepository.current()
        settingsRepository.replaceAll(
            UserSettings(
                theme = imported.theme,
                completionThreshold = imported.completionThreshold,
                detectionEnabled = imported.detectionEnabled,
                monitoredPackages = imported.monitoredPackages.toSet(),
                autoAddFromCatalog = imported.autoAddFromCatalog,
                shareDiscordPresence = imported.shareDiscordPresence,
                notificationsEnabled = imported.notificationsEnabled,
                telegramAlertsEnabled = false,
                webServerPort = imported.webServerPort,
                // Secrets and lock settings are kept from the current settings.
                webServerToken = existing.webServerToken,
                omdbApiKey = existing.omdbApiKey,
                appLockEnabled = existing.appLockEnabled,
                pinHash = existing.pinHash,
                biometricEnabled = existing.biometricEnabled,
            )
        )
        settingsImported = true
    }

    // Only the first 20 warnings are returned, while mediaSkipped still counts every skip.
    return ImportReport(
        mediaImported = mediaImported,
        mediaSkipped = mediaSkipped,
        episodesImported = episodesImported,
        progressImported = progressImported,
        historyImported = historyImported,
        watchlistImported = watchlistImported,
        settingsImported = settingsImported,
        warnings = warnings.take(20),
    )
}

/**
 * Lowercases, turns each run of whitespace or punctuation into one space and trims: "  The
 * Office!" gives "the office".
 */
private fun normalizeImportTitle(value: String): String = value
    .lowercase()
    .replace(Regex("[\\s\\p{Punct}]+"), " ")
    .trim()
