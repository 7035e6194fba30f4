/*
 * Turns a flow of media match entity lists into domain match lists; each collect call collects the
 * source through a mapping collector.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.domain.model.MediaMatch

class MatchFlow(private val source: Flow<List<MediaMatchEntity>>) : Flow<List<MediaMatch>> {
    override suspend fun collect(collector: FlowCollector<List<MediaMatch>>) {
        source.collect(MatchMappingCollector(collector))
    }
}
