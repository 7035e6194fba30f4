/*
 * Holds the library screen's media list and watchlist, both empty by default.
 */
package sh.dispro.tv.ui.screens.library

import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.WatchlistEntry

data class LibraryState(
    val media: List<Media> = emptyList(),
    val watchlist: List<WatchlistEntry> = emptyList(),
)
