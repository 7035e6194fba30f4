/*
 * Holds fixed composable lambdas that the home screen's lazy list can use as item content: three
 * section headers and a two-line muted footer. Each is a val in an object, so it is built once and
 * the same instance is reused on every recomposition.
 */
package sh.dispro.tv.ui.screens.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.SectionHeader

/**
 * Contenus fixes des items de la liste de la Home : en-têtes de section et pied de page.
 */
internal object HomeListItems {
    val animesHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("animes", "Animes en cours")
    }

    val historyHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("historique", "Derniers \u00e9pisodes regard\u00e9s")
    }

    val activityHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("activit\u00e9", "Activit\u00e9 r\u00e9cente")
    }

    /**
     * Fills the full width with 8 dp of top padding and stacks two muted text lines.
     */
    val footer: @Composable LazyItemScope.() -> Unit = {
        Column(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
            MutedText("BingeMark \u00b7 synchronisation API")
            MutedText("BingeMark \u00b7 v0.1.8")
        }
    }
}
