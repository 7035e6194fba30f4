package sh.dispro.tv.detection

import javax.inject.Inject
import javax.inject.Singleton
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.core.util.TextNormalizer
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.remote.PresencePayload
import sh.dispro.tv.data.remote.RemoteAccountRepository
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media

/**
 * Rapporte en Rich Presence de Discord, via <b>dispro-remote</b>, ce qui est
 * réellement en cours de lecture (titre résolu + position + état).
 *
 * Dédoublonne sur (média, saison, épisode, état play/pause) et limite le débit
 * d'envoi (≤ ~3/min) afin de ne pas marteler le rate-limit de Discord.
 */
@Singleton
class DetectionPresenceReporter @Inject constructor(
    private val remoteAccount: RemoteAccountRepository,
    private val settingsRepository: SettingsRepository,
    private val timeProvider: TimeProvider,
) {
    private var lastKey: String? = null
    private var lastSentAt: Long = 0

    suspend fun report(session: DetectedSession, media: Media, episode: Episode?) {
        // Pas de remote connecté → inutile de construire/envoyer la présence.
        if (!remoteAccount.status.value.connected) return
        // L'utilisateur peut couper le partage Discord à la volée (Réglages).
        if (!settingsRepository.current().shareDiscordPresence) return

        // • saison/épisode : d'abord ceux de la session détectée, sinon ceux de
        //   l'épisode résolu,
        // • titre : le titre de l'épisode résolu d'abord, puis celui de la session,
        //   puis le titre nettoyé s'il diffère du show,
        // • nom du show : la série détectée (DetectedSession.seriesTitle) plutôt que
        //   le titre du média quand les deux correspondent au même show.
        val season = session.season ?: episode?.seasonNumber
        val epNumber = session.episode ?: episode?.episodeNumber
        val cleanTitle = session.cleanTitle?.trim()?.takeIf { it.isNotBlank() }
        val series = session.seriesTitle?.trim()?.takeIf { it.isNotBlank() }
        val seriesIsMedia = cleanTitle != null &&
            TextNormalizer.normalize(media.title) == TextNormalizer.normalize(cleanTitle)
        val displayShow = if (seriesIsMedia && series != null) series else media.title
        val epTitle = episode?.title?.takeIf { it.isNotBlank() }
            ?: session.episodeTitle?.takeIf { it.isNotBlank() }
            // Le titre nettoyé tient lieu de nom d'épisode. N'afficher que s'il
            // diffère du show, sinon ligne en double.
            ?: cleanTitle?.takeIf { title ->
                TextNormalizer.normalize(title) != TextNormalizer.normalize(displayShow)
            }

        val key = "${media.id}|$season|$epNumber|${session.isPlaying}"
        val now = timeProvider.now()
        if (key == lastKey && now - lastSentAt < THROTTLE_MS) return
        lastKey = key
        lastSentAt = now

        val payload = PresencePayload(
            platform = session.source.label,
            title = displayShow,
            seasonNumber = season,
            episodeNumber = epNumber,
            episodeTitle = epTitle,
            positionMs = session.positionMs.takeIf { it > 0 },
            // Durée : celle de la session en priorité, sinon l'épisode résolu.
            durationMs = session.durationMs.takeIf { it > 0 }
                ?: episode?.durationMs?.takeIf { it > 0 },
            status = if (session.isPlaying) "En lecture" else "En pause",
        )
        runCatching { remoteAccount.updatePresence(payload) }
    }

    /** Efface la présence dispro-remote (lecture arrêtée / détection coupée). */
    suspend fun clear() {
        if (lastKey == null) return
        lastKey = null
        lastSentAt = 0
        runCatching { remoteAccount.clearPresence() }
    }

    private companion object {
        // Intervalle minimal avant de renvoyer une présence identique.
        const val THROTTLE_MS = 20_000L
    }
}
