package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media

class RecentEpisodeKeyAt(
    private val key: (Pair<Media, Episode>) -> Any,
    private val items: List<Pair<Media, Episode>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
