/*
 * Draws the continue-watching item at a given index as a 132dp-wide MediaTile with the item's
 * label. The scope parameter is not read. The click handler is remembered on onOpenMedia and the
 * item, so a new OpenMediaAction is built only when either changes.
 */
package sh.dispro.tv.ui.screens.home

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import sh.dispro.tv.ui.components.MediaTile

// Labelled tile for one continue-watching entry that opens its media when clicked.
class ContinueItemTileAt(
    private val items: List<ContinueItem>,
    private val onOpenMedia: (String) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val onClick = remember(onOpenMedia, item) {
            OpenMediaAction(onOpenMedia, item.media)
        }
        MediaTile(item.media, onClick, Modifier.width(132.dp), item.label)
    }
}
