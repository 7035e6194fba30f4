/*
 * Turns the repository's stats stream into a hot StateFlow for the stats screen. The sharing
 * coroutine runs in viewModelScope, so it is cancelled when the view model is cleared.
 */
package sh.dispro.tv.ui.screens.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.domain.model.StatsSummary

/**
 * Stats screen state. Shares [MediaRepository.observeStats] while subscribed (WhileSubscribed)
 * and is seeded with an empty [StatsSummary] so the screen renders instantly.
 */
@HiltViewModel
class StatsViewModel @Inject constructor(
    repository: MediaRepository,
) : ViewModel() {

    /**
     * WhileSubscribed(5_000) keeps the upstream collection alive for five seconds after the last
     * collector leaves, so a short gap in subscribers does not restart observeStats().
     */
    val stats: StateFlow<StatsSummary> = repository.observeStats()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), StatsSummary())
}
