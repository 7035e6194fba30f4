package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.WatchlistEntity
import sh.dispro.tv.data.db.entity.toDomain

class WatchlistCollector<T>(
    private val downstream: FlowCollector<List<sh.dispro.tv.domain.model.WatchlistEntry>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit((value as List<WatchlistEntity>).map { it.toDomain() })
    }
}
