package sh.dispro.tv.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.ui.components.BorderedCard

// Card for one media/episode pair that opens the media when clicked.
class RecentEpisodeCardAt(
    private val items: List<Pair<Media, Episode>>,
    private val onOpenMedia: (String) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val (media, episode) = items[index]
        val onClick = remember(onOpenMedia, media) {
            OpenMediaAction(onOpenMedia, media)
        }
        BorderedCard(
            onClick = onClick,
            content = { RecentEpisodeContent(episode, media) },
        )
    }
}
