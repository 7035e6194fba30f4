/*
 * Runs MainActivity under the Hilt application against the stub server. It creates a fresh account
 * on the account screen, then walks the four bottom-bar tabs and the add, detail, edit and back
 * flow. Each step waits for a visible label instead of sleeping: the helpers poll for up to 15
 * seconds and idle the main looper on every pass, so work posted back from other threads gets to
 * run.
 */
package sh.dispro.tv.ui.navigation

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.util.UUID
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import sh.dispro.tv.MainActivity
import sh.dispro.tv.TvDisproApp
import sh.dispro.tv.stub.StubServer

/** The navigation host as the app shows it: MainActivity under the Hilt application, past the account screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TvDisproApp::class, qualifiers = "w1000dp-h4000dp")
class NavHostTest {
    /**
     * This runs at construction, before the rule launches the activity, so the account request has
     * a server to reach.
     */
    init { StubServer.ensureStarted() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun `the four tabs switch screens, detail opens the form and back returns`() {
        rule.untilShown("Créer un compte")
        // A random address makes every run register a new account, so it cannot collide with one
        // already registered.
        rule.onNodeWithText("Adresse mail").performTextReplacement("nav-${UUID.randomUUID()}@exemple.fr")
        rule.onNodeWithText("Mot de passe").performTextReplacement("motdepasse")
        rule.onNodeWithText("Créer un compte").performClick()
        rule.untilShown("Bonjour.")

        rule.tab("Bibliothèque")
        rule.untilShown("Ajouter une fiche manuellement", description = true)
        rule.tab("Stats")
        rule.untilShown("Activité · 30 jours")
        rule.tab("Réglages")
        rule.untilShown("Fichier de sauvegarde")
        rule.tab("Accueil")
        rule.untilShown("Bonjour.")

        // The home screen's empty state opens the form. Saving the entry returns to the bar
        // asynchronously, which is why tab() waits first.
        rule.onNodeWithText("Ajouter une première fiche").performClick()
        rule.onNodeWithText("Titre français").performTextReplacement("Relais")
        rule.onNodeWithText("Enregistrer la fiche").performClick()
        rule.tab("Bibliothèque")
        rule.untilShown("Relais")
        rule.onNodeWithText("Relais").performClick()
        rule.untilShown("Supprimer la fiche")
        rule.onNodeWithText("Modifier").performClick()
        rule.untilShown("Modifier la fiche")
        rule.onNodeWithContentDescription("Retour").performClick()
        rule.untilShown("Supprimer la fiche")
    }

    /** Clicks a bottom-bar tab once the bar is shown (saving the form returns to it asynchronously). */
    private fun ComposeContentTestRule.tab(label: String) {
        waitUntil(15_000) {
            ShadowLooper.idleMainLooper()
            // Only selectable nodes match, which keeps the bar item apart from other text with the
            // same label.
            onAllNodes(hasText(label) and isSelectable()).fetchSemanticsNodes().isNotEmpty()
        }
        onNode(hasText(label) and isSelectable()).performClick()
    }

    private fun ComposeContentTestRule.untilShown(text: String, description: Boolean = false) =
        waitUntil(15_000) {
            ShadowLooper.idleMainLooper()
            val matcher = if (description) hasContentDescription(text) else hasText(text)
            // The unmerged tree is searched, so text inside a merged parent node, such as a button
            // label, is still found.
            onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
}
