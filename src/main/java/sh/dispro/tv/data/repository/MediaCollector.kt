package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.Media

class MediaCollector<T>(
    private val downstream: FlowCollector<Media?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val e = value as MediaEntity?
        val mapped = e?.toDomain()
        downstream.emit(mapped)
    }
}
