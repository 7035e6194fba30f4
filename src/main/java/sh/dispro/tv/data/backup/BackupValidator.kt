/*
 * Checks a decoded backup before import and reports every problem found, not just the first.
 * validate walks the sections in a fixed order: media, seasons, episodes, progress, events,
 * watchlist, matches, then settings. Each section fills lookup sets or maps that later sections
 * read, so media must come before everything, and seasons must come before episodes.
 * validateOrThrow wraps the list into one BackupException message.
 */
package sh.dispro.tv.data.backup

import java.util.Base64
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchStatus

/**
 * FR : Contrôle l'intégrité logique d'une sauvegarde avant tout import.
 * EN : Checks logical integrity of a backup before any import.
 */
object BackupValidator {
    /**
     * Ids must be 1 to 80 characters, start with a letter or digit, and contain only letters,
     * digits, '_' or '-'; a blank id never matches.
     */
    private val safeId = Regex("^[A-Za-z0-9][A-Za-z0-9_-]{0,79}$")

    fun validate(file: BackupFile): List<String> {
        val errors = mutableListOf<String>()
        if (file.format != BackupFile.FORMAT) errors += "Format inconnu : ${file.format}"
        // Only version 1 passes.
        if (file.version != BackupFile.VERSION) errors += "Version non prise en charge : ${file.version}"
        // These count limits add an error but do not stop the loop, so every item is still
        // checked.
        if (file.media.size > 50_000) errors += "Trop de fiches (50 000 maximum)"
        if (file.episodes.size > 500_000) errors += "Trop d'épisodes (500 000 maximum)"

        val knownMedia = mutableSetOf<String>()
        file.media.forEachIndexed { index, media ->
            val item = "Fiche #${index + 1}"
            if (media.id.isBlank()) errors += "$item : identifiant vide"
            else if (!safeId.matches(media.id)) errors += "$item : identifiant invalide"
            // The duplicate check runs even for blank or invalid ids, so two blank ids give both
            // "vide" messages and one "dupliqué".
            if (!knownMedia.add(media.id)) errors += "$item : identifiant dupliqué ${media.id}"
            if (media.title.isBlank()) errors += "$item : titre vide"
            if (media.title.length > 300) errors += "$item : titre trop long"
            // valueOf is case-sensitive and throws on unknown names; runCatching turns that throw
            // into a validation error.
            if (runCatching { MediaType.valueOf(media.type) }.isFailure) errors += "$item : type invalide"
            if (runCatching { WatchStatus.valueOf(media.status) }.isFailure) errors += "$item : statut invalide"
            media.year?.let { if (it !in 1888..2200) errors += "$item : année invalide" }
            media.durationMinutes?.let { if (it !in 1..14_400) errors += "$item : durée invalide" }
            media.rating?.let { if (it !in 0..5) errors += "$item : note invalide" }
            // The raw string length is checked before decoding, and decoding still runs when it is
            // over the limit, so both poster errors can appear.
            if ((media.posterBase64?.length ?: 0) > 12_000_000) {
                errors += "$item : affiche trop volumineuse"
            }
            media.posterBase64?.takeIf { it.isNotBlank() }?.let { value ->
                val bytes = runCatching { Base64.getDecoder().decode(value) }.getOrNull()
                if (bytes == null || bytes.isEmpty() || bytes.size > 8_388_608) {
                    errors += "$item : affiche invalide"
                }
            }
        }

        val seasonsById = mutableMapOf<String, BackupSeason>()
        val seasonKeys = mutableSetOf<Pair<String, Int>>()
        file.seasons.forEachIndexed { index, season ->
            val item = "Saison #${index + 1}"
            if (season.id.isBlank()) errors += "$item : identifiant vide"
            else if (!safeId.matches(season.id)) errors += "$item : identifiant invalide"
            // put returns the previous season with the same id; the later one replaces it, so
            // episodes are checked against the last season with that id.
            if (seasonsById.put(season.id, season) != null) errors += "$item : identifiant dupliqué"
            if (season.mediaId !in knownMedia) errors += "$item : fiche inconnue"
            if (season.seasonNumber <= 0) errors += "$item : numéro invalide"
            // A media may hold each season number once, whatever the season ids are.
            if (!seasonKeys.add(season.mediaId to season.seasonNumber)) errors += "$item : saison dupliquée"
        }

        val episodeIds = mutableSetOf<String>()
        val episodeKeys = mutableSetOf<Pair<String, Int>>()
        file.episodes.forEachIndexed { index, episode ->
            val item = "Épisode #${index + 1}"
            if (episode.id.isBlank()) errors += "$item : identifiant vide"
            else if (!safeId.matches(episode.id)) errors += "$item : identifiant invalide"
            if (!episodeIds.add(episode.id)) errors += "$item : identifiant dupliqué"
            if (episode.mediaId !in knownMedia) errors += "$item : fiche inconnue"
            // An episode must point to a known season that belongs to the same media and carries
            // the same season number.
            val season = seasonsById[episode.seasonId]
            if (season == null) errors += "$item : saison inconnue"
            else {
                if (season.mediaId != episode.mediaId) errors += "$item : saison d'une autre fiche"
                if (season.seasonNumber != episode.seasonNumber) errors += "$item : numéro de saison incohérent"
            }
            if (episode.episodeNumber <= 0) errors += "$item : numéro invalide"
            // Episode numbers are unique per season id, not per media.
            if (!episodeKeys.add(episode.seasonId to episode.episodeNumber)) errors += "$item : épisode dupliqué"
            if (runCatching { WatchStatus.valueOf(episode.status) }.isFailure) errors += "$item : statut invalide"
            episode.durationMinutes?.let { if (it !in 1..14_400) errors += "$item : durée invalide" }
            if (episode.progressMs < 0 || episode.durationMs < 0) errors += "$item : progression négative"
        }

        val progressKeys = mutableSetOf<Pair<String, String>>()
        file.progress.forEachIndexed { index, progress ->
            val item = "Progression #${index + 1}"
            if (progress.mediaId !in knownMedia) errors += "$item : fiche inconnue"
            // A blank episodeId means progress for the media itself, and is not looked up.
            if (progress.episodeId.isNotBlank() && progress.episodeId !in episodeIds) errors += "$item : épisode inconnu"
            // With a blank episodeId the key is (mediaId, ""), so only one media-level progress
            // entry is allowed per media.
            if (!progressKeys.add(progress.mediaId to progress.episodeId)) errors += "$item : doublon"
            if (progress.positionMs < 0 || progress.durationMs < 0 || progress.watchedMs < 0) {
                errors += "$item : valeurs négatives"
            }
            // Allows 5 000 ms past the end: with durationMs 60 000, position 65 000 passes and 65
            // 001 fails. A durationMs of 0 skips this check.
            if (progress.durationMs > 0 && progress.positionMs > progress.durationMs + 5_000L) {
                errors += "$item : position incohérente"
            }
            if (runCatching { ProgressSource.valueOf(progress.source) }.isFailure) {
                errors += "$item : source invalide"
            }
        }

        file.events.forEachIndexed { index, event ->
            val item = "Événement #${index + 1}"
            // Unlike other sections, there is no separate blank check and no duplicate check here.
            if (!safeId.matches(event.id)) errors += "$item : identifiant invalide"
            if (event.mediaId !in knownMedia) errors += "$item : fiche inconnue"
            if (event.episodeId.isNotBlank() && event.episodeId !in episodeIds) errors += "$item : épisode inconnu"
            if (runCatching { WatchEventType.valueOf(event.type) }.isFailure) errors += "$item : type invalide"
            if (runCatching { ProgressSource.valueOf(event.source) }.isFailure) errors += "$item : source invalide"
            if (event.timestamp < 0) errors += "$item : horodatage invalide"
        }

        file.watchlist.forEachIndexed { index, item ->
            val label = "Watchlist #${index + 1}"
            if (item.mediaId !in knownMedia) errors += "$label : fiche inconnue"
            if (item.priority !in 0..100) errors += "$label : priorité invalide"
        }

        file.matches.forEachIndexed { index, match ->
            val item = "Correspondance #${index + 1}"
            if (!safeId.matches(match.id)) errors += "$item : identifiant invalide"
            if (match.mediaId !in knownMedia) errors += "$item : fiche inconnue"
            // The closed float range also rejects NaN, since every comparison with NaN is false.
            if (match.confidence !in 0f..1f) errors += "$item : confiance invalide"
            if (match.packageName.isBlank()) errors += "$item : application vide"
        }

        // Settings are optional; a null settings block adds no errors.
        file.settings?.let { settings ->
            if (settings.theme !in setOf("SYSTEM", "DARK", "LIGHT")) errors += "Paramètres : thème invalide"
            if (settings.completionThreshold !in 50..100) errors += "Paramètres : seuil invalide"
            if (settings.webServerPort !in 1024..65535) errors += "Paramètres : port invalide"
        }
        // Removes repeated messages and keeps the first-occurrence order. Because most messages
        // carry an item number, few are actually removed.
        return errors.distinct()
    }

    @Throws(BackupException::class)
    fun validateOrThrow(file: BackupFile) {
        val errors = validate(file)
        if (errors.isNotEmpty()) {
            // With 9 errors, the first 6 are joined with " ; " and the suffix reads "et 3
            // autre(s)". With 6 or fewer errors, there is no suffix.
            val visible = errors.take(6).joinToString(" ; ")
            val suffix = if (errors.size > 6) " ; et ${errors.size - 6} autre(s)" else ""
            throw BackupException("Sauvegarde refusée : $visible$suffix")
        }
    }
}
