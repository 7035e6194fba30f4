/*
 * Turns each nullable media entity from upstream into a nullable domain media for the wrapped
 * collector.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.Media

class MediaCollector(
    private val downstream: FlowCollector<Media?>
) : FlowCollector<MediaEntity?> {
    override suspend fun emit(value: MediaEntity?) {
        // A null entity is passed on as null.
        downstream.emit(value?.toDomain())
    }
}
