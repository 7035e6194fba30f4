/*
 * Turns a flow of episode entity lists into domain episode lists; each collect call collects the
 * source through a mapping collector.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.EpisodeEntity
import sh.dispro.tv.domain.model.Episode

class EpisodeFlow(private val source: Flow<List<EpisodeEntity>>) : Flow<List<Episode>> {
    override suspend fun collect(collector: FlowCollector<List<Episode>>) {
        source.collect(EpisodeMappingCollector(collector))
    }
}
