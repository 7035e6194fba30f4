/*
 * Converts each match entity list arriving from upstream into domain matches and hands it to the
 * wrapped collector within the same emit.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.MediaMatch

class MatchMappingCollector(private val downstream: FlowCollector<List<MediaMatch>>) : FlowCollector<List<MediaMatchEntity>> {
    override suspend fun emit(value: List<MediaMatchEntity>) {
        // Order and size are kept, so an empty list still emits.
        downstream.emit(value.map { it.toDomain() })
    }
}
