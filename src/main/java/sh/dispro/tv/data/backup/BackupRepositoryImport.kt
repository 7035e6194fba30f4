/*
 * Restores a JSON backup into the database and settings and reports what was imported. The text is
 * size-checked, decoded and validated, and embedded posters are written before any row changes.
 * All table work runs in one Room transaction: replace mode empties every table first; otherwise,
 * media that clash with stored rows by type, title and year are skipped. Dependent
 * rows are kept only when their media and episodes are present. Settings are applied last, outside
 * the transaction.
 */
package sh.dispro.tv.data.backup

import androidx.room.withTransaction
import sh.dispro.tv.core.util.TextNormalizer
import sh.dispro.tv.data.db.entity.EpisodeEntity
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.db.entity.SeasonEntity
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.data.db.entity.WatchProgressEntity
import sh.dispro.tv.data.db.entity.WatchlistEntity
import sh.dispro.tv.data.prefs.UserSettings

internal suspend fun BackupRepository.importJsonContent(
    text: String,
    replace: Boolean,
): ImportReport {
    // 60 MiB limit on the UTF-8 encoded backup
    if (text.toByteArray(Charsets.UTF_8).size > BackupFile.MAX_BYTES) {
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

    val mediaById = backup.media.associateBy { it.id }.toMutableMap()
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
            watchDao.deleteAllEvents()
            watchDao.deleteAllProgress()
            watchlistDao.deleteAll()
            mediaDao.deleteAll()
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
            mediaDao.getAll().associateBy { it.type + ":" + normalizeImportTitle(it.title) + ":" + (it.year ?: "") }
        }

        backup.media.forEach { item ->
            val importedItem = MediaEntity(
                item.id, item.title, TextNormalizer.normalize(item.title), item.originalTitle, item.type, item.year,
                item.synopsis, item.genres.joinToString(", "), item.durationMinutes, posterUrls[item.id], item.platform,
                item.status, item.isFavorite, item.rating, item.lastWatchedAt, item.createdAt, item.updatedAt,
            )
            val titleYearKey = importedItem.type + ":" + normalizeImportTitle(importedItem.title) + ":" + (importedItem.year ?: "")
            val conflictingTitleYear = !replace &&
                existingTitleYear.containsKey(titleYearKey) && existingTitleYear[titleYearKey]?.id != importedItem.id

            if (conflictingTitleYear) {
                mediaSkipped++
                mediaById.remove(importedItem.id)
                warnings += "Média ignoré donc la fiche existe déjà d'après titre/année : " + importedItem.title
                return@forEach
            }

            mediaDao.upsert(importedItem)
            mediaImported++
            existingTitleYear = existingTitleYear + (titleYearKey to importedItem)
        }

        // Seasons and episodes are checked against the media items of the backup that were not
        // skipped above, not against stored rows.
        backup.seasons.filter { it.mediaId in mediaById }
            .forEach { seasonDao.upsert(SeasonEntity(it.id, it.mediaId, it.seasonNumber, it.title, it.createdAt, it.updatedAt)) }
        backup.episodes.forEach { episode ->
            if (mediaById.containsKey(episode.mediaId)) {
                episodeDao.upsert(EpisodeEntity(
                    episode.id, episode.mediaId, episode.seasonId, episode.seasonNumber, episode.episodeNumber,
                    episode.title, episode.durationMinutes, episode.releaseDate, episode.status,
                    episode.lastWatchedAt, episode.progressMs, episode.durationMs, episode.updatedAt,
                ))
                episodesImported++
            }
        }
        // Progress, events and watchlist rows need media from the backup or already stored, and an
        // episode id that is either null or present in the backup.
        backup.progress.forEach { progress ->
            val mediaOk = progress.mediaId in mediaById || existingMedia.containsKey(progress.mediaId)
            val episodeOk = progress.episodeId == null || progress.episodeId in episodesById
            if (mediaOk && episodeOk) {
                watchDao.upsertProgress(WatchProgressEntity(
                    progress.mediaId + ":" + progress.episodeId, progress.mediaId, progress.episodeId,
                    progress.positionMs, progress.durationMs, progress.watchedMs, progress.updatedAt, progress.source,
                    progress.reliable, progress.lastManualAt, progress.suspiciousSeek, progress.completedAt,
                ))
                progressImported++
            }
        }
        backup.events.forEach { event ->
            val mediaOk = event.mediaId in mediaById || existingMedia.containsKey(event.mediaId)
            val episodeOk = event.episodeId == null || event.episodeId in episodesById
            if (mediaOk && episodeOk) {
                watchDao.insertEvent(WatchEventEntity(
                    event.id, event.mediaId, event.episodeId, event.type, event.positionMs, event.durationMs,
                    event.source, event.timestamp,
                ))
                historyImported++
            }
        }
        backup.watchlist.forEach { item ->
            val mediaOk = item.mediaId in mediaById || existingMedia.containsKey(item.mediaId)
            if (mediaOk) {
                watchlistDao.upsert(WatchlistEntity(item.mediaId, item.addedAt, item.priority, item.note))
                watchlistImported++
            }
        }
        // Matches only need their media to exist, and they are not counted in the report.
        backup.matches.forEach { match ->
            if (match.mediaId in mediaById || existingMedia.containsKey(match.mediaId)) {
                matchDao.upsert(MediaMatchEntity(
                    match.id, match.mediaId, match.packageName, match.externalTitle, match.seasonNumber,
                    match.episodeNumber, match.confidence, match.confirmed, match.createdAt, match.lastSeenAt,
                ))
            }
        }
    }

    var settingsImported = false
    // Written after the transaction commits, so a failure here keeps the imported rows.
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
        mediaAdded = mediaImported,
        mediaSkipped = mediaSkipped,
        episodesAdded = episodesImported,
        progressRestored = progressImported,
        eventsRestored = historyImported,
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
