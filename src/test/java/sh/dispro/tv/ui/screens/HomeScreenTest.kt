/*
 * Renders HomeScreen over an empty install, then adds a series with progress and a watch-listed
 * movie while the screen is shown. It checks that the empty state gives way to the stats,
 * continue-watching, rail and activity sections, and that clicking the movie reports its id.
 */
package sh.dispro.tv.ui.screens

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.ui.screens.home.HomeScreen
import sh.dispro.tv.ui.screens.home.HomeViewModel
import sh.dispro.tv.ui.waitFor
import sh.dispro.tv.ui.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h4000dp")
class HomeScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()

    @After fun tearDown() = app.close()

    @Test
    fun `home shows the empty state, then stats, continue, rails and activity, and opens an item`() {
        val opened = mutableListOf<String>()
        compose.setContent { HomeScreen(onOpenMedia = { opened += it }, onOpenLibrary = {}, onAdd = {}, viewModel = HomeViewModel(app.media)) }
        compose.waitForText("Ta bibliothèque est vide")

        // Returns the movie, which is the last expression. The series gets one season of three
        // episodes: the first is marked watched and the second is paused partway.
        val movie = runBlocking {
            val series = app.media.create(MediaInput(title = "Série suivie", type = MediaType.SERIES), 1, 3)
            val (first, second) = app.media.allEpisodes().sortedBy { it.episodeNumber }
            app.media.setEpisodeWatched(first.id, true)
            // 600 000 of 1 500 000 ms is 40 %, the figure the continue-watching row shows for
            // S01E02.
            app.media.setProgress(series.id, second.id, 600_000, 1_500_000, ProgressSource.MANUAL)
            app.media.create(MediaInput(title = "Film à voir", type = MediaType.MOVIE)).also { app.media.addToWatchlist(it.id) }
        }
        compose.waitForText("S01E02 · 40 %")
        compose.onNodeWithText("Ta bibliothèque est vide").assertDoesNotExist()
        // A bare "1" is too common to match on its own, so it is tied to the tile whose sibling
        // reads épisodes vus.
        compose.waitFor(hasText("1") and hasAnySibling(hasText("épisodes vus")))
        compose.onNodeWithText("Séries en cours").assertExists()
        compose.onNodeWithText("S01E01", substring = true).assertExists()
        compose.onNodeWithText("Terminé · manuel").assertExists()

        compose.onNodeWithText("Film à voir").performClick()
        assertEquals(listOf(movie.id), opened)
    }
}
