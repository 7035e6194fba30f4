/*
 * Exposes a flow of media entity lists as a flow of domain media lists.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.domain.model.Media

class LibraryListFlow(
    private val upstream: Flow<List<MediaEntity>>
) : Flow<List<Media>> {
    override suspend fun collect(collector: FlowCollector<List<Media>>) {
        // Each collect starts a fresh upstream collection through a new converting collector.
        upstream.collect(LibraryListCollector(collector))
    }
}
