package sh.dispro.tv.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import sh.dispro.tv.ui.components.BorderedCard

// Card for one recent item that opens its media when clicked.
class RecentItemCardAt(
    private val items: List<RecentItem>,
    private val onOpenMedia: (String) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val onClick = remember(onOpenMedia, item) {
            { onOpenMedia(item.mediaId) }
        }
        BorderedCard(
            onClick = onClick,
            content = { RecentItemContent(item) },
        )
    }
}
