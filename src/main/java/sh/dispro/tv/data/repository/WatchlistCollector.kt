/*
 * Receives lists of watchlist entities and forwards each one to the downstream collector as domain
 * watchlist entries, one entry per entity, in order.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.WatchlistEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.WatchlistEntry

class WatchlistCollector(
    private val downstream: FlowCollector<List<WatchlistEntry>>
) : FlowCollector<List<WatchlistEntity>> {
    override suspend fun emit(value: List<WatchlistEntity>) {
        downstream.emit(value.map { it.toDomain() })
    }
}
