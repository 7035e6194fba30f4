/*
 * Immutable snapshot of what the home screen shows, with every list empty by default, so a bare
 * HomeState() holds no content.
 */
package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.StatsSummary
import sh.dispro.tv.domain.model.WatchlistEntry

/**
 * État de la Home.
 */
data class HomeState(
    val media: List<Media> = emptyList(),
    val continueWatching: List<ContinueItem> = emptyList(),
    val series: List<Media> = emptyList(),
    val animes: List<Media> = emptyList(),
    val moviesToWatch: List<Media> = emptyList(),
    /** Paires (série, épisode). */
    val recentEpisodes: List<Pair<Media, Episode>> = emptyList(),
    val recentActivity: List<RecentItem> = emptyList(),
    val stats: StatsSummary = StatsSummary(),
    val watchlist: List<WatchlistEntry> = emptyList(),
) {
    /**
     * Only media decides this: the state counts as empty even when the watchlist, activity or
     * other lists still hold items.
     */
    val isEmpty: Boolean get() = media.isEmpty()
}
