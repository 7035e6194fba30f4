/*
 * Merges a parsed backup into the local database, optionally after wiping the user tables. It
 * first loads every local table into in-memory indexes, then walks the backup in dependency order:
 * media, seasons, episodes, progress, events, watchlist, and finally matches. Three id maps,
 * filled by the earlier passes, translate backup ids to local ids, and any child whose parent was
 * never mapped is dropped. Each write also updates its index at once, so a later duplicate in the
 * same backup matches the row just written. The Ref.IntRef counters are incremented in place so
 * the caller can read the totals afterwards.
 */
package sh.dispro.tv.data.backup

import kotlin.jvm.internal.Ref
import sh.dispro.tv.core.util.Ids
import sh.dispro.tv.core.util.TextNormalizer
import sh.dispro.tv.data.db.entity.EpisodeEntity
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.db.entity.SeasonEntity
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.data.db.entity.WatchProgressEntity
import sh.dispro.tv.data.db.entity.WatchlistEntity
import sh.dispro.tv.domain.model.WatchStatus

// Statut inconnu ou absent -> null
private fun parseWatchStatus(value: String?): WatchStatus? =
    value?.let { runCatching { WatchStatus.valueOf(it) }.getOrNull() }

/**
 * backupMediaById, backupEpisodesById and restoredPosters are keyed by backup ids, not local ids.
 * Only seasons and episodes that are dropped add a line to warnings. Progress, events, watchlist
 * entries and matches with unmapped parents are skipped silently.
 */
internal suspend fun BackupRepository.mergeBackupRows(
    replace: Boolean,
    backup: BackupFile,
    warnings: MutableList<String>,
    restoredPosters: Map<String, String>,
    mediaAdded: Ref.IntRef,
    mediaSkipped: Ref.IntRef,
    seasonsAdded: Ref.IntRef,
    episodesAdded: Ref.IntRef,
    progressRestored: Ref.IntRef,
    eventsRestored: Ref.IntRef,
    backupMediaById: Map<String, BackupMedia>,
    backupEpisodesById: Map<String, BackupEpisode>,
) {
    // Events, progress and the watchlist refer to media, so they are cleared before the media
    // rows. The indexes below are read after this wipe.
    if (replace) {
        watchDao.deleteAllEvents()
        watchDao.deleteAllProgress()
        watchlistDao.deleteAll()
        mediaDao.deleteAll()
    }

    // Index locaux pour le remapping par contenu
    val localMediaById = mediaDao.getAll().associateBy { it.id }.toMutableMap()
    // This is the content key for media. A backup media whose id is unknown locally but whose
    // normalized title, type and year equal a local row is merged onto that row. If two local rows
    // share a key, associateBy keeps the last one.
    val localMediaByKey = mediaDao.getAll()
        .associateBy { Triple(it.normalizedTitle, it.type, it.year) }.toMutableMap()
    val localSeasonsById = seasonDao.getAll().associateBy { it.id }.toMutableMap()
    // Seasons are keyed by local media id. Backup seasons are therefore looked up only after their
    // media id has been mapped.
    val localSeasonsByKey = seasonDao.getAll().associateBy { it.mediaId to it.seasonNumber }.toMutableMap()
    val localEpisodesById = episodeDao.getAll().associateBy { it.id }.toMutableMap()
    val localEpisodesByKey = episodeDao.getAll()
        .associateBy { it.seasonId to it.episodeNumber }.toMutableMap()
    // Movie-level progress uses an empty episodeId, so a movie's key is (mediaId, "").
    val localProgress = watchDao.getAllProgress()
        .associateBy { it.mediaId to it.episodeId }.toMutableMap()
    val localEventIds = watchDao.getAllEvents().map { it.id }.toHashSet()
    val localWatchlistMediaIds = watchlistDao.getAll().map { it.mediaId }.toHashSet()
    val localMatches = matchDao.getAll().associateBy { it.id }.toMutableMap()

    // Correspondance id backup -> id local
    val mediaIdMap = HashMap<String, String>()
    val seasonIdMap = HashMap<String, String>()
    val episodeIdMap = HashMap<String, String>()

    // --- 1. Médias ---
    backup.media.forEach { m ->
        val normalizedTitle = TextNormalizer.normalize(m.title)
        val key = Triple(normalizedTitle, m.type, m.year)
        // The id match is tried first, then the content key. For example, backup media "a" with no
        // local "a" but the same title, type and year as local "b" gives mediaIdMap["a"] = "b". It
        // counts as skipped, and none of its fields are written.
        val existing = localMediaById[m.id] ?: localMediaByKey[key]
        if (existing != null) {
            mediaIdMap[m.id] = existing.id
            mediaSkipped.element++
        } else {
            // The backup id is kept, which is possible because the id lookup just failed. The
            // poster comes from restoredPosters and is null when none was restored.
            val entity = MediaEntity(
                id = m.id,
                title = m.title.trim(),
                normalizedTitle = normalizedTitle,
                originalTitle = m.originalTitle,
                type = m.type,
                year = m.year,
                synopsis = m.synopsis,
                genres = m.genres.joinToString(", "),
                durationMinutes = m.durationMinutes,
                posterUri = restoredPosters[m.id],
                platform = m.platform,
                status = m.status,
                isFavorite = m.isFavorite,
                rating = m.rating,
                lastWatchedAt = m.lastWatchedAt,
                // Date d'ajout du backup conservée quand elle est renseignée.
                createdAt = m.createdAt.takeIf { it > 0 } ?: timeProvider.now(),
                updatedAt = m.updatedAt.takeIf { it > 0 } ?: timeProvider.now(),
            )
            mediaDao.upsert(entity)
            localMediaById[entity.id] = entity
            localMediaByKey[key] = entity
            mediaIdMap[m.id] = entity.id
            mediaAdded.element++
        }
    }

    // --- 2. Saisons ---
    backup.seasons.forEach { s ->
        val localMediaId = mediaIdMap[s.mediaId]
        // The media id is missing from the map only if that media was not in backup.media.
        if (localMediaId == null) {
            warnings += "Saison ${s.seasonNumber} ignorée : fiche absente"
            return@forEach
        }
        // Because the key uses the mapped media id, seasons of a media merged onto a local row are
        // deduplicated against that row's seasons.
        val key = localMediaId to s.seasonNumber
        val existing = localSeasonsByKey[key]
        if (existing != null) {
            seasonIdMap[s.id] = existing.id
        } else {
            // If the backup season id already belongs to a local season with a different key, a
            // fresh id is generated. seasonIdMap records whichever id was used.
            val entity = SeasonEntity(
                id = if (localSeasonsById.containsKey(s.id)) Ids.newId() else s.id,
                mediaId = localMediaId,
                seasonNumber = s.seasonNumber,
                title = s.title,
                createdAt = s.createdAt.takeIf { it > 0 } ?: timeProvider.now(),
                updatedAt = s.updatedAt.takeIf { it > 0 } ?: timeProvider.now(),
            )
            seasonDao.upsert(entity)
            localSeasonsById[entity.id] = entity
            localSeasonsByKey[key] = entity
            seasonIdMap[s.id] = entity.id
            seasonsAdded.element++
        }
    }

    // --- 3. Épisodes (déduplication par saison + numéro d'épisode) ---
    backup.episodes.forEach { e ->
        val localMediaId = mediaIdMap[e.mediaId]
        val localSeasonId = seasonIdMap[e.seasonId]
        // An episode needs both parents mapped. The season map alone decides whether it is
        // attached.
        if (localMediaId == null || localSeasonId == null) {
            warnings += "Épisode S${e.seasonNumber}E${e.episodeNumber} ignoré : saison absente"
            return@forEach
        }
        val key = localSeasonId to e.episodeNumber
        val existing = localEpisodesByKey[key]
        if (existing != null) {
            episodeIdMap[e.id] = existing.id
        } else {
            // The id collision rule is the same as for seasons, and the episode is linked to the
            // mapped media and season ids.
            val entity = EpisodeEntity(
                id = if (localEpisodesById.containsKey(e.id)) Ids.newId() else e.id,
                mediaId = localMediaId,
                seasonId = localSeasonId,
                seasonNumber = e.seasonNumber,
                episodeNumber = e.episodeNumber,
                title = e.title,
                durationMinutes = e.durationMinutes,
                releaseDate = e.releaseDate,
                status = e.status,
                lastWatchedAt = e.lastWatchedAt,
                progressMs = e.progressMs,
                durationMs = e.durationMs,
                updatedAt = e.updatedAt.takeIf { it > 0 } ?: timeProvider.now(),
            )
            episodeDao.upsert(entity)
            localEpisodesById[entity.id] = entity
            localEpisodesByKey[key] = entity
            episodeIdMap[e.id] = entity.id
            episodesAdded.element++
        }
    }

    // --- 4. Progressions : la plus récente l'emporte (critère `updatedAt`),
    // sauf saisie manuelle locale plus récente (`lastManualAt`). ---
    val watchedMediaIds = LinkedHashSet<String>()
    backup.progress.forEach { p ->
        val mediaId = mediaIdMap[p.mediaId] ?: return@forEach
        // A blank episodeId means movie-level progress. A non-blank id that was never mapped drops
        // the entry.
        val episodeId = if (p.episodeId.isBlank()) "" else (episodeIdMap[p.episodeId] ?: return@forEach)
        val key = mediaId to episodeId
        // Against an existing row, the backup wins only if the local lastManualAt is not newer and
        // the backup updatedAt is strictly greater. For example, local manual 500 and backup
        // manual 300 keeps the local row. Equal manual times with local updatedAt 1000 and backup
        // 900 keeps the local row. Backup updatedAt 1100 overwrites it.
        val existing = localProgress[key]
        if (existing != null) {
            val localManual = existing.lastManualAt ?: 0L
            val backupManual = p.lastManualAt ?: 0L
            if (localManual > backupManual) return@forEach
            // Une saisie manuelle locale n'est pas remplacée par une saisie non manuelle
            if (existing.updatedAt >= p.updatedAt && existing.source == "MANUAL" && p.source != "MANUAL") {
                return@forEach
            }
            if (existing.updatedAt >= p.updatedAt) return@forEach
        }
        // The id combines both keys, for example "m1:e7", or "m1:" for a movie.
        val entity = WatchProgressEntity(
            id = "$mediaId:$episodeId",
            mediaId = mediaId,
            episodeId = episodeId,
            positionMs = p.positionMs,
            durationMs = p.durationMs,
            watchedMs = p.watchedMs,
            updatedAt = p.updatedAt.takeIf { it > 0 } ?: timeProvider.now(),
            source = p.source,
            reliable = p.reliable,
            lastManualAt = p.lastManualAt,
            suspiciousSeek = p.suspiciousSeek,
            completedAt = p.completedAt,
        )
        watchDao.upsertProgress(entity)
        localProgress[key] = entity
        // This collects each media that received progress, once, in first-seen order, for the
        // series recount below.
        watchedMediaIds += mediaId
        progressRestored.element++

        // Propagation du statut/positions sur l'épisode
        if (episodeId.isNotBlank()) {
            // The episode is looked up by its local id, and its backup record by the backup id.
            // The status comes from the backup record, then the local row, then NOT_WATCHED.
            // Unknown strings fall through because parseWatchStatus returns null.
            val episode = localEpisodesById[episodeId]
            val episodeBackup = backupEpisodesById[p.episodeId]
            val importedStatus = parseWatchStatus(episodeBackup?.status)
                ?: parseWatchStatus(episode?.status)
                ?: WatchStatus.NOT_WATCHED
            if (episode != null) {
                // Heure locale de visionnage de l'épisode (jamais inventée
                // à "maintenant" lors d'un import).
                val watchedAt = if (importedStatus == WatchStatus.WATCHED) {
                    p.completedAt ?: p.updatedAt
                } else {
                    episode.lastWatchedAt
                }
                val updatedEntity = episode.copy(
                    status = importedStatus.name,
                    lastWatchedAt = watchedAt,
                    progressMs = p.positionMs,
                    durationMs = p.durationMs,
                    updatedAt = p.updatedAt.takeIf { it > 0 } ?: timeProvider.now(),
                )
                episodeDao.upsert(updatedEntity)
                // Both episode indexes are refreshed so later progress for the same episode starts
                // from this row.
                localEpisodesById[updatedEntity.id] = updatedEntity
                localEpisodesByKey[updatedEntity.seasonId to updatedEntity.episodeNumber] = updatedEntity
            }
        } else {
            // Film : le statut vient de la fiche exportée (ou, à défaut,
            // de la fiche locale) — avec son heure locale de
            // visionnage si elle existe.
            val importedStatus = parseWatchStatus(backupMediaById[p.mediaId]?.status)
                ?: parseWatchStatus(mediaDao.get(mediaId)?.status)
                ?: WatchStatus.NOT_WATCHED
            // A movie that is not WATCHED keeps its local watch time.
            val watchedAt = if (importedStatus == WatchStatus.WATCHED) {
                p.completedAt ?: p.updatedAt
            } else {
                mediaDao.get(mediaId)?.lastWatchedAt
            }
            mediaDao.updateStatus(mediaId, importedStatus.name, watchedAt, timeProvider.now())
        }
    }

    // Recalcul du statut des séries touchées à partir de leurs épisodes
    watchedMediaIds.forEach { mediaId ->
        val media = mediaDao.get(mediaId) ?: return@forEach
        if (media.type == "MOVIE") return@forEach
        val episodes = episodeDao.getForMedia(mediaId)
        if (episodes.isEmpty()) return@forEach
        val watchedCount = episodes.count { it.status == "WATCHED" }
        val started = episodes.any { it.status != "NOT_WATCHED" || it.progressMs > 0L }
        val status = when {
            watchedCount == episodes.size -> WatchStatus.WATCHED
            started -> WatchStatus.WATCHING
            else -> WatchStatus.NOT_WATCHED
        }
        mediaDao.updateStatus(
            mediaId,
            status.name,
            if (status == WatchStatus.WATCHED) episodes.mapNotNull { it.lastWatchedAt }.maxOrNull() ?: media.lastWatchedAt else media.lastWatchedAt,
            timeProvider.now(),
        )
    }

    // --- 5. Événements d'historique ---
    backup.events.forEach { ev ->
        val mediaId = mediaIdMap[ev.mediaId] ?: return@forEach
        // Events are deduplicated by id only. Each new id is added to the set, so a repeated event
        // inside the backup is inserted once.
        if (ev.id in localEventIds) return@forEach
        // Unlike progress, an unmapped episode id does not drop the event. The event is kept with
        // an empty episodeId.
        val episodeId = if (ev.episodeId.isBlank()) "" else (episodeIdMap[ev.episodeId] ?: "")
        watchDao.insertEvent(
            WatchEventEntity(
                id = ev.id,
                mediaId = mediaId,
                episodeId = episodeId,
                type = ev.type,
                positionMs = ev.positionMs,
                durationMs = ev.durationMs,
                source = ev.source,
                timestamp = ev.timestamp,
            ),
        )
        localEventIds += ev.id
        eventsRestored.element++
    }

    // --- 6. Watchlist ---
    backup.watchlist.forEach { w ->
        val mediaId = mediaIdMap[w.mediaId] ?: return@forEach
        // A media already on the local watchlist keeps its local entry, and the set also stops
        // duplicates within the backup.
        if (mediaId in localWatchlistMediaIds) return@forEach // pas d'écrasement
        watchlistDao.upsert(
            WatchlistEntity(
                mediaId = mediaId,
                addedAt = w.addedAt,
                priority = w.priority,
                note = w.note,
            ),
        )
        localWatchlistMediaIds += mediaId
    }

    // --- 7. Correspondances ---
    backup.matches.forEach { m ->
        val mediaId = mediaIdMap[m.mediaId] ?: return@forEach
        // Matches are compared by content, ignoring ids. This is a linear scan over all local
        // matches for each backup match.
        val duplicate = localMatches.values.firstOrNull {
            it.mediaId == mediaId &&
                it.packageName == m.packageName &&
                it.externalTitle == m.externalTitle &&
                it.seasonNumber == m.seasonNumber &&
                it.episodeNumber == m.episodeNumber
        }
        if (duplicate != null) {
            // Correspondance déjà connue : mise à jour seulement si le backup est plus récent
            if (m.lastSeenAt > duplicate.lastSeenAt) {
                val updated = duplicate.copy(
                    confidence = m.confidence,
                    confirmed = duplicate.confirmed || m.confirmed,
                    lastSeenAt = m.lastSeenAt,
                )
                matchDao.upsert(updated)
                localMatches[updated.id] = updated
            }
            return@forEach
        }
        // The id is regenerated if it is already taken. Missing or zero timestamps fall back to
        // the current time.
        val entity = MediaMatchEntity(
            id = if (localMatches.containsKey(m.id)) Ids.newId() else m.id,
            mediaId = mediaId,
            packageName = m.packageName,
            externalTitle = m.externalTitle,
            seasonNumber = m.seasonNumber,
            episodeNumber = m.episodeNumber,
            confidence = m.confidence,
            confirmed = m.confirmed,
            createdAt = m.createdAt.takeIf { it > 0 } ?: timeProvider.now(),
            lastSeenAt = m.lastSeenAt.takeIf { it > 0 } ?: timeProvider.now(),
        )
        matchDao.upsert(entity)
        localMatches[entity.id] = entity
    }
}
