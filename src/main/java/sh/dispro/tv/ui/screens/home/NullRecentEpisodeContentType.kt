package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media

object NullRecentEpisodeContentType : (Pair<Media, Episode>) -> Any? {
    override fun invoke(item: Pair<Media, Episode>): Any? {
        return null
    }
}
