/*
 * Pairs a route with a label and an icon for top-level navigation.
 */
package sh.dispro.tv.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

internal data class TopDestination(val route: String, val label: String, val icon: ImageVector)
