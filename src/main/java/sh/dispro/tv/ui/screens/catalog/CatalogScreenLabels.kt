/*
 * Holds shared composable lambdas with fixed French text for the catalog search screen, since
 * top-level vals reuse one instance per call site.
 */
package sh.dispro.tv.ui.screens.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import sh.dispro.tv.ui.components.EmptyState

internal val catalogSearchTitle: @Composable () -> Unit = {
    Text("Titre recherché")
}

internal val searchButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text("Chercher")
}

/**
 * Needs a LazyItemScope receiver, so it only fits as a lazy list item.
 */
internal val emptyStateItem: @Composable (LazyItemScope.() -> Unit) = {
    EmptyState(
        "Aucun résultat",
        "Vérifie l'orthographe ou réessaie.",
    )
}
