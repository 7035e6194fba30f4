package sh.dispro.tv.detection

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.core.util.TextNormalizer
import sh.dispro.tv.data.catalog.CatalogRepository
import sh.dispro.tv.data.catalog.CatalogSearchResult
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.PlatformKind

/**
 * Erkannten Titel transparent in die Bibliothek übernehmen — der Nutzer baut
 * seine Bibliothek nebenbei durchs Schauen auf, ohne manuell zu suchen.
 * Identische Titel-Suchen werden für eine Weile gesperrt, damit zwei
 * Episoden derselben Serie nicht zwei Imports auslösen.
 */
@Singleton
class DetectionAutoImporter @Inject constructor(
    private val catalogRepository: CatalogRepository,
    private val mediaRepository: MediaRepository,
    private val settingsRepository: SettingsRepository,
    private val timeProvider: TimeProvider,
) {
    private val mutex = Mutex()
    /** normalisierter Titel → Versuchs-Zeitpunkt (gescheiterte Suchen nicht jedes Tick wiederholen). */
    private val attempts = HashMap<String, Long>()

    /**
     * Importiert den Titel einer erkannten, *spielenden* Sitzung, falls der
     * Provider ihn kennt. Liefert die lokale [Media] oder null, wenn nicht
     * importierbar (keine Setting, kein Provider-Treffer, nur Detail-Seite
     * gesehen, Zeitüberschreitung).
     */
    suspend fun importIfFound(session: DetectedSession): Media? {
        val settings = settingsRepository.current()
        if (!settings.autoAddFromCatalog) return null
        // Nur aktiv Gesehenes übernehmen: läuft das Video (oder ist eine echte
        // Wiedergabeposition gespeichert), nicht reine Detail-/Übersichtsseiten
        // (z.B. eine Anime-Liste, die im Hintergrund läuft, während eine andere
        // Serie geschaut wird). Der Titel folgt so dem, was tatsächlich
        // angefangen wurde.
        if (!session.isPlaying && session.positionMs <= 0L) return null
        // Anime-IDs/Episoden sind kontextsensitiv: Ohne Staffel/Episode und
        // ohne saubere Serienangabe riskiert eine freie Suche Fremdtreffer.
        if (
            session.source.kind == PlatformKind.ANIME &&
            session.season == null &&
            session.episode == null &&
            session.seriesTitle == null
        ) return null

        val titles = searchTitles(session)
        // Ohne mindestens einen brauchbaren Titel gar nicht erst beim Provider
        // suchen (spart Roundtrips bei Seiten ohne erkennbare Medien).
        if (titles.isEmpty()) return null
        // Debounce nach dem ersten potenziellen Suchtitel.
        val attemptKey = TextNormalizer.normalize(titles.first())
        if (attemptKey.length < 2) return null

        val now = timeProvider.now()
        mutex.withLock {
            if (now - (attempts[attemptKey] ?: 0L) < RETRY_COOLDOWN_MS) return null
            attempts[attemptKey] = now
            if (attempts.size > 500) {
                val cutoff = now - RETRY_COOLDOWN_MS
                attempts.entries.removeIf { it.value < cutoff }
            }
        }

        // Harte Obergrenze: ein hängender Provider soll den Aufrufer nicht
        // blockieren — nach 15 s geben wir auf.
        return withTimeoutOrNull(IMPORT_TIMEOUT_MS) {
            // Erster Provider-Erfolg gewinnt: mehrere Namen sind Retry-Strategien,
            // kein Anspruch auf verschiedene Serien.
            for (title in titles) {
                searchAndImport(session, title)?.let { return@withTimeoutOrNull it }
            }
            null
        }
    }

    private fun searchTitles(session: DetectedSession): List<String> {
        val candidates = if (session.source.kind == PlatformKind.ANIME) {
            listOfNotNull(session.seriesTitle, session.cleanTitle, session.rawTitle)
        } else {
            listOfNotNull(session.cleanTitle, session.seriesTitle, session.rawTitle)
        }
        return candidates
            .map { it.trim() }
            .filter { TitleParser.isUsefulTitle(it) }
            .distinctBy { TextNormalizer.normalize(it) }
    }

    /** Sucht [title] beim Provider, importiert den Treffer und legt eine erste Staffel/Episoden an. */
    private suspend fun searchAndImport(session: DetectedSession, title: String): Media? {
        val base = TextNormalizer.normalize(title)
        val hits = catalogRepository.searchUnified(title)
        if (hits.isEmpty()) return null
        // Typ aus der Erkennung ableiten: Anime → Anime, Staffel/Episode → Serie, sonst Film.
        val wanted = preferredType(session)
        val exact = hits.filter { TextNormalizer.normalize(it.title) == base }
        val match = exact.firstOrNull { it.type == wanted }
            ?: exact.firstOrNull()
            ?: hits.firstOrNull {
                val name = TextNormalizer.normalize(it.title)
                name.startsWith(base) || base.startsWith(name)
            }
            ?: return null

        val imported = catalogRepository.import(match)
        val media = mediaRepository.getMedia(imported.mediaId) ?: return null
        ensureEpisodes(media, match, session)
        return mediaRepository.getMedia(media.id)
    }

    /** Legt für Serien/Anime eine Staffel mit Episoden an — damit der Import sofort greifbar ist. */
    private suspend fun ensureEpisodes(media: Media, match: CatalogSearchResult, session: DetectedSession) {
        if (media.type == MediaType.MOVIE) return
        val existing = mediaRepository.seasonsFor(media.id)
        if (existing.isNotEmpty()) return // Bereits (durch einen früheren Import) vorhanden — nicht doppelt anlegen.
        val season = runCatching { mediaRepository.addSeason(media.id, 1) }.getOrNull() ?: return
        val count = match.episodeCount?.takeIf { it > 0 }
            ?: session.episode ?: 1
        runCatching { mediaRepository.generateEpisodes(season.id, count) }
    }

    private fun preferredType(session: DetectedSession): MediaType = when {
        session.source.kind == PlatformKind.ANIME -> MediaType.ANIME
        session.season != null || session.episode != null -> MediaType.SERIES
        else -> MediaType.MOVIE
    }

    private companion object {
        /** Wie lange eine bereits versuchte Auto-Import-Suche gesperrt bleibt. */
        const val RETRY_COOLDOWN_MS = 15L * 60 * 1000
        /** Maximale Dauer eines Auto-Imports (dann aufgeben statt blockieren). */
        const val IMPORT_TIMEOUT_MS = 15_000L
    }
}
