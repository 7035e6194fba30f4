/*
 * Forwards each list of watch event entities to the downstream collector as domain watch events,
 * keeping element order and list size.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.WatchEvent

class RecentEventsCollector(
    private val downstream: FlowCollector<List<WatchEvent>>
) : FlowCollector<List<WatchEventEntity>> {
    override suspend fun emit(value: List<WatchEventEntity>) {
        downstream.emit(value.map { it.toDomain() })
    }
}
