package sh.dispro.tv.detection

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.coroutineScope
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.data.repository.MetadataRepository
import sh.dispro.tv.domain.model.DetectionSource
import sh.dispro.tv.domain.model.Media

@Singleton
class DetectionAutoImporter @Inject constructor(
    private val metadataRepository: MetadataRepository,
    private val repository: MediaRepository,
) {
    suspend fun importIfFound(session: DetectedSession): Media? {
        val titles = listOfNotNull(
            session.seriesTitle.takeIf { session.source == DetectionSource.MEDIA_PROVIDER || session.source == DetectionSource.NOTIFICATION },
            session.episodeTitle,
            session.cleanTitle,
            session.rawTitle
        )
            .map { it.trim() }
            .filter { it.length >= 3 }
            .distinct()
        // Try each candidate title in turn; a failure on one title moves on to the next.
        return coroutineScope {
            for (title in titles) {
                runCatching { searchAndImport(session, title) }.getOrNull()?.let { return@coroutineScope it }
            }
            null
        }
    }

    suspend fun searchAndImport(session: DetectedSession, title: String): Media? {
        val results = metadataRepository.searchAll(title).filter { it.media.posterUrl.isNotBlank() }
        val selected = results.firstOrNull {
            it.media.title.equals(title, ignoreCase = true) || it.media.originalTitle.equals(title, ignoreCase = true)
        } ?: return null
        val mediaType = when (session.source) {
            DetectionSource.MEDIA_PROVIDER,
            DetectionSource.NOTIFICATION,
            -> com.x86jp.tmdb.MediaType.TV
            DetectionSource.SPOTIFY,
            DetectionSource.MEDIA_SESSION,
            -> return null
        }
        val meta = metadataRepository.importMedia(selected.media.id, mediaType) ?: return null
        session.toOnlineEpisode(meta.media.id)?.let { repository.upsertEpisode(it, meta.media.id, meta.sourceId, meta.providerId) }
        return meta.media
    }

}
