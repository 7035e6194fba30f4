/*
 * Presents a flow of nullable media entities as a flow of nullable domain media, converting each
 * value as it is collected.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.domain.model.Media

class MediaFlow(
    private val upstream: Flow<MediaEntity?>
) : Flow<Media?> {
    override suspend fun collect(collector: FlowCollector<Media?>) {
        // No work is done until collect is called.
        upstream.collect(MediaCollector(collector))
    }
}
