/*
 * Sits between a flow of media entity lists and a collector of domain media, converting each
 * emitted list element by element before passing it on.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.Media

class LibraryListCollector(
    private val downstream: FlowCollector<List<Media>>
) : FlowCollector<List<MediaEntity>> {
    override suspend fun emit(value: List<MediaEntity>) {
        downstream.emit(value.map { it.toDomain() })
    }
}
