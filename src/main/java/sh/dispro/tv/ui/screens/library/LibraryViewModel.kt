/*
 * Merges the repository's library and watchlist streams into one LibraryState that the library
 * screen observes.
 */
package sh.dispro.tv.ui.screens.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import sh.dispro.tv.data.repository.MediaRepository

@HiltViewModel
class LibraryViewModel @Inject constructor(
    repository: MediaRepository,
) : ViewModel() {
    /**
     * Emits only after both flows have emitted once, so subscribers see the empty default until
     * then; the upstream flows stay collected for five seconds after the last subscriber leaves.
     */
    val state: StateFlow<LibraryState> = combine(repository.observeLibrary(), repository.observeWatchlist()) { media, watchlist ->
        LibraryState(media, watchlist)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LibraryState())
}
