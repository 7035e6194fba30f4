/*
 * Holds a back-arrow icon with a spoken description.
 */
package sh.dispro.tv.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object NavHostIcons {
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.ArrowBack, contentDescription = "Retour")
    }
}
