package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.WatchEvent

class RecentEventsCollector<T>(
    private val downstream: FlowCollector<List<WatchEvent>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val mapped = (value as List<WatchEventEntity>).map { it.toDomain() }
        downstream.emit(mapped)
    }
}
