/*
 * Renders one season entry of a lazy list by index: it reads the Season there, gathers that
 * season's episodes from the detail and passes them to SeasonCard. Expansion lives in a shared
 * SnapshotStateMap keyed by season id, where a missing entry means collapsed. Season-level
 * callbacks are bound to this season; episode-level ones pass through unchanged.
 */
package sh.dispro.tv.ui.screens.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.MediaDetail
import sh.dispro.tv.domain.model.Season

class SeasonItemContent(
    private val items: List<Any?>,
    private val detail: MediaDetail,
    private val expanded: SnapshotStateMap<String, Boolean>,
    private val onAddEpisode: (Season) -> Unit,
    private val onEditEpisode: (Episode) -> Unit,
    private val onDeleteEpisode: (Episode) -> Unit,
    private val onDeleteSeason: (Season) -> Unit,
    private val onResetSeason: (Season) -> Unit,
    private val onGenerateEpisodes: (Season) -> Unit,
    private val onSetEpisodeWatched: (String, Boolean) -> Unit,
    private val onSetSeasonWatched: (String, Boolean) -> Unit,
    private val onAdvance: (Episode) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Only indices holding a Season may be passed here; any other item fails this cast.
        val season = items[index] as Season
        // Filtered and sorted on every call, so episodes numbered 3, 1, 2 reach the card as
        // 1, 2, 3.
        val eps = detail.episodes.filter { it.seasonId == season.id }.sortedBy { it.episodeNumber }
        SeasonCard(
            season = season,
            episodes = eps,
            expanded = expanded[season.id] == true,
            onToggle = { expanded[season.id] = !(expanded[season.id] == true) },
            onAddEpisode = { onAddEpisode(season) },
            onEditEpisode = onEditEpisode,
            onDeleteEpisode = onDeleteEpisode,
            onDeleteSeason = { onDeleteSeason(season) },
            onResetSeason = { onResetSeason(season) },
            onGenerateEpisodes = { onGenerateEpisodes(season) },
            onSetEpisodeWatched = onSetEpisodeWatched,
            onSetSeasonWatched = { w -> onSetSeasonWatched(season.id, w) },
            onAdvance = onAdvance,
        )
    }
}
