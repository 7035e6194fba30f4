package sh.dispro.tv.ui.screens.home

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.ui.components.MediaTile

// Tile for one media entry that opens it when clicked.
class MediaTileAt(
    private val items: List<Media>,
    private val onOpenMedia: (String) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val media = items[index]
        val onClick = remember(onOpenMedia, media) {
            OpenMediaAction(onOpenMedia, media)
        }
        MediaTile(media, onClick, Modifier.width(132.dp))
    }
}
