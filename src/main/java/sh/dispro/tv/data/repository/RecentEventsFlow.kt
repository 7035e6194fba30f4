/*
 * Wraps a flow of watch event entity lists so that each collector receives domain watch event
 * lists through a fresh converting collector.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.domain.model.WatchEvent

class RecentEventsFlow(
    private val upstream: Flow<List<WatchEventEntity>>
) : Flow<List<WatchEvent>> {
    override suspend fun collect(collector: FlowCollector<List<WatchEvent>>) {
        upstream.collect(RecentEventsCollector(collector))
    }
}
