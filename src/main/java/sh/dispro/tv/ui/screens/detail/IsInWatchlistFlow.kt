/*
 * Turns each watchlist snapshot from the source into one membership boolean, with no filtering of
 * repeated values.
 */
package sh.dispro.tv.ui.screens.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.domain.model.WatchlistEntry

// Emits whether the view model's media is present in each watchlist snapshot.
internal class IsInWatchlistFlow(
    private val source: Flow<List<WatchlistEntry>>,
    private val viewModel: MediaDetailViewModel,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The media ID is read on every snapshot, and an empty list emits false.
        source.collect { entries ->
            collector.emit(entries.any { it.mediaId == viewModel.mediaId })
        }
    }
}
