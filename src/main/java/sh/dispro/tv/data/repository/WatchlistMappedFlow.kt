package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.WatchlistEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.WatchlistEntry

private class WatchlistMappedFlow(
    private val flow: Flow<List<WatchlistEntity>>,
) : Flow<List<WatchlistEntry>> {
    override suspend fun collect(collector: FlowCollector<List<WatchlistEntry>>) {
        // Each upstream emission produces exactly one mapped list downstream.
        flow.collect { entries ->
            collector.emit(entries.map { it.toDomain() })
        }
    }
}
