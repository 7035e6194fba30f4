package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.toDomain
import sh.dispro.tv.domain.model.Media

class LibraryListCollector<T>(
    private val downstream: FlowCollector<List<Media>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val mapped = (value as List<MediaEntity>).map { it.toDomain() }
        downstream.emit(mapped)
    }
}
