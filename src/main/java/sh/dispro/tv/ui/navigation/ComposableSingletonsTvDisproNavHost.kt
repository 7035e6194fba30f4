/*
 * Holds composable lambdas as singletons, so the same instances are reused every time. One is a
 * back-arrow icon with a spoken description, and the other is the content for the detection
 * destination.
 */
package sh.dispro.tv.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import sh.dispro.tv.ui.screens.detection.DetectionScreen

object ComposableSingletonsTvDisproNavHost {
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.Rounded.ArrowBack, contentDescription = "Retour")
    }

    /**
     * DetectionScreen is called with no arguments, so nothing from the back stack entry reaches
     * it.
     */
    val detectionEntry: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DetectionScreen()
    }
}
