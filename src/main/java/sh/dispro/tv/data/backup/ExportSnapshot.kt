/*
 * Bundles lists of seven entity types into one value, keeping media, seasons, episodes, progress,
 * events, watchlist and matches together.
 */
package sh.dispro.tv.data.backup

import sh.dispro.tv.data.db.entity.EpisodeEntity
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.db.entity.SeasonEntity
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.data.db.entity.WatchProgressEntity
import sh.dispro.tv.data.db.entity.WatchlistEntity

/**
 * Internal, so the backup code of this module can build and read it; each list is stored as
 * given, unchecked.
 */
internal data class ExportSnapshot(
    val media: List<MediaEntity>,
    val seasons: List<SeasonEntity>,
    val episodes: List<EpisodeEntity>,
    val progress: List<WatchProgressEntity>,
    val events: List<WatchEventEntity>,
    val watchlist: List<WatchlistEntity>,
    val matches: List<MediaMatchEntity>,
)
