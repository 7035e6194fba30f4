/*
 * Fills a fresh install with three entries that differ in type, status, genre, favourite and
 * watchlist flags. It then checks which of them the library grid shows for a search text and for
 * each filter chip, and that clicking a card reports its id.
 */
package sh.dispro.tv.ui.screens

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sh.dispro.tv.data.Install
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.ui.screens.library.LibraryScreen
import sh.dispro.tv.ui.screens.library.LibraryViewModel
import sh.dispro.tv.ui.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h4000dp")
class LibraryScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()

    @After fun tearDown() = app.close()

    /**
     * Checks only the three titles created below: each named title must be in the tree and the
     * others absent, once the UI has settled.
     */
    private fun shows(vararg titles: String) {
        compose.waitForIdle()
        for (title in listOf("Alpha", "Bravo", "Charlie")) {
            if (title in titles) compose.onNodeWithText(title).assertExists() else compose.onNodeWithText(title).assertDoesNotExist()
        }
    }

    @Test
    fun `the grid lists the library, narrowed by the search text and each filter`() {
        val opened = mutableListOf<String>()
        val alpha = runBlocking {
            app.media.create(MediaInput(title = "Bravo", type = MediaType.SERIES, status = WatchStatus.WATCHING))
            app.media.create(MediaInput(title = "Charlie", type = MediaType.ANIME, genres = listOf("Shōnen")))
            // Alpha is created last, so runBlocking returns it.
            app.media.create(MediaInput(title = "Alpha", type = MediaType.MOVIE, year = 2020, isFavorite = true)).also { app.media.addToWatchlist(it.id) }
        }
        compose.setContent { LibraryScreen(onOpenMedia = { opened += it }, onAdd = {}, onOpenCatalog = {}, viewModel = LibraryViewModel(app.media)) }
        compose.waitForText("3 fiche(s)")
        shows("Alpha", "Bravo", "Charlie")
        compose.onNodeWithText("2020 · Film").assertExists()

        // Lower-case text finds Charlie through its genre Shōnen, so the search covers genres and
        // ignores case.
        compose.onNodeWithText("Rechercher dans ta bibliothèque…").performTextReplacement("shōnen")
        shows("Charlie")
        // The field is found by the text it now holds.
        compose.onNodeWithText("shōnen").performTextReplacement("")

        val expected = mapOf(
            "Films" to listOf("Alpha"), "Séries" to listOf("Bravo"), "Animes" to listOf("Charlie"),
            "En cours" to listOf("Bravo"), "À voir" to listOf("Alpha"), "Favoris" to listOf("Alpha"),
        )
        // mapOf keeps insertion order, so the filters are clicked in this sequence. Each filter
        // shows only its own titles instead of adding to the previous ones. Favoris, clicked last,
        // leaves Alpha on screen for the click below.
        for ((filter, titles) in expected) {
            compose.onNodeWithText(filter).performClick()
            shows(*titles.toTypedArray())
        }
        compose.onNodeWithText("Alpha").performClick()
        assertEquals(listOf(alpha.id), opened)
    }
}
