/*
 * Holds a shared composable lambda that shows a cancel label inside row-scoped content.
 */
package sh.dispro.tv.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object CommonLabels {
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("Annuler")
    }
}
