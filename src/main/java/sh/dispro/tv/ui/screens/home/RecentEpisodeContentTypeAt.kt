package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media

class RecentEpisodeContentTypeAt(
    private val contentType: (Pair<Media, Episode>) -> Any?,
    private val items: List<Pair<Media, Episode>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
