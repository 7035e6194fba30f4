package sh.dispro.tv.ui.screens.home

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import sh.dispro.tv.ui.components.MediaTile

// Labelled tile for one continue-watching entry that opens its media when clicked.
class HomeScreenHomeScreenLambdaInlinedItemsDefaultClosure1x0x5x0x0x4(
    private val items: List<ContinueItem>,
    private val onOpenMedia: (String) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val media = item.media
        val label = item.label
        val modifier = Modifier.width(132.dp)
        val onClick = remember(onOpenMedia, item) {
            HomeScreenHomeScreenClosure1x1x9x1x1x2x1x1(onOpenMedia, media)
        }
        MediaTile(media, onClick, modifier, label)
    }
}
