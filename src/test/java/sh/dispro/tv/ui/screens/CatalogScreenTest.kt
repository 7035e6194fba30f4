/*
 * Drives the catalog search screen on a fresh install that has no movie key stored. Choosing
 * movies shows a notice whose button opens settings. A series search then finds a result, which is
 * imported into the library and opened by its id.
 */
package sh.dispro.tv.ui.screens

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sh.dispro.tv.data.Install
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.ui.await
import sh.dispro.tv.ui.screens.catalog.CatalogScreen
import sh.dispro.tv.ui.screens.catalog.CatalogViewModel
import sh.dispro.tv.ui.waitForState
import sh.dispro.tv.ui.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h4000dp")
class CatalogScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()

    @After fun tearDown() = app.close()

    @Test
    fun `search the catalog, movies without a key show the notice, a series is found, imported and opened`() {
        val opened = mutableListOf<String>()
        var settingsOpened = 0
        // The view model is kept in a variable so the test can set the search type on it directly.
        val viewModel = CatalogViewModel(app.catalog, app.settings, app.remote)
        compose.setContent { CatalogScreen(onOpenMedia = { opened += it }, onOpenSettings = { settingsOpened++ }, viewModel = viewModel) }
        // Robolectric reports the keyboard as shown, which hides the type chips: the movie type is chosen on the view model.
        viewModel.setType(MediaType.MOVIE)
        compose.waitForText("Clé OMDb requise pour les films")
        compose.onNodeWithText("Ouvrir les réglages").performClick()
        compose.await { settingsOpened == 1 }

        viewModel.setType(MediaType.SERIES)
        compose.onNodeWithText("Rechercher").performTextReplacement("gardiens")
        compose.onNodeWithText("Chercher").performClick()
        // Waiting for the import button means waiting for the search to return its result.
        compose.waitForText("Importer dans ma bibliothèque")
        compose.onNodeWithText("Importer dans ma bibliothèque").performClick()
        compose.await { opened.size == 1 }
        // onOpenMedia receives the new entry's id, which must now resolve in the library.
        compose.waitForState { app.media.getMedia(opened.single()) != null }
    }
}
