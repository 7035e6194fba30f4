package sh.dispro.tv.data.repository

import sh.dispro.tv.data.db.entity.EpisodeEntity
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.db.entity.SeasonEntity
import sh.dispro.tv.data.db.entity.WatchProgressEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.MediaDetail

// Combines the media row with its related rows; yields null when the media row is missing.
internal class MediaDetailCombiner :
    suspend (
        MediaEntity?,
        List<SeasonEntity>,
        List<EpisodeEntity>,
        List<WatchProgressEntity>,
        List<MediaMatchEntity>
    ) -> MediaDetail? {
    override suspend fun invoke(
        entity: MediaEntity?,
        seasons: List<SeasonEntity>,
        episodes: List<EpisodeEntity>,
        progress: List<WatchProgressEntity>,
        matches: List<MediaMatchEntity>
    ): MediaDetail? {
        // Each list is mapped in its given order and an empty list stays empty. The lists are
        // ignored entirely when entity is null.
        return entity?.let {
            MediaDetail(
                media = it.toDomain(),
                seasons = seasons.map { season -> season.toDomain() },
                episodes = episodes.map { episode -> episode.toDomain() },
                progress = progress.map { watch -> watch.toDomain() },
                matches = matches.map { match -> match.toDomain() }
            )
        }
    }
}
