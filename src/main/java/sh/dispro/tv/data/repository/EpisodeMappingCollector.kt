/*
 * Converts each entity list arriving from upstream into domain episodes and hands it to the
 * wrapped collector within the same emit.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.EpisodeEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.Episode

class EpisodeMappingCollector(private val downstream: FlowCollector<List<Episode>>) : FlowCollector<List<EpisodeEntity>> {
    override suspend fun emit(value: List<EpisodeEntity>) {
        // Order and size are kept, so an empty list still emits.
        downstream.emit(value.map { it.toDomain() })
    }
}
