/*
 * Opens the detail screen for a series with one season of three episodes, passing its id through a
 * SavedStateHandle as navigation would. Each action is followed by a wait on stored state or on a
 * label. The actions are watching an episode, advancing to the next one, toggling favourite and
 * watchlist, adding a second season, and deleting the entry, which calls onBack.
 */
package sh.dispro.tv.ui.screens

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sh.dispro.tv.data.Install
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.ui.await
import sh.dispro.tv.ui.screens.detail.MediaDetailScreen
import sh.dispro.tv.ui.screens.detail.MediaDetailViewModel
import sh.dispro.tv.ui.waitForState
import sh.dispro.tv.ui.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h4000dp")
class MediaDetailScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()

    @After fun tearDown() = app.close()

    /**
     * Episode statuses in episode order, read straight from storage.
     */
    private fun statuses() = runBlocking { app.media.allEpisodes().sortedBy { it.episodeNumber }.map { it.status } }

    @Test
    fun `detail marks, advances, toggles favourite and watchlist, adds a season and deletes the item`() {
        val series = runBlocking { app.media.create(MediaInput(title = "Série D", type = MediaType.SERIES), 1, 3) }
        var backs = 0
        compose.setContent {
            MediaDetailScreen(onBack = { backs++ }, onEdit = {}, viewModel = MediaDetailViewModel(SavedStateHandle(mapOf("mediaId" to series.id)), app.media))
        }
        compose.waitForText("Saison 1")
        compose.onNodeWithText("Saison 1").performClick()
        compose.waitForText("E01", substring = true)
        compose.onNodeWithText("E01", substring = true).performClick()
        // Clicking the episode row marks it watched, and this is checked in storage rather than on
        // screen.
        compose.await { statuses().first() == WatchStatus.WATCHED }

        compose.waitForText("1 / 3 épisodes vus")
        // Several rows carry this button, so the first one is taken. Starting from one watched
        // episode, it marks E02 watched and sets E03 to watching.
        compose.onAllNodesWithContentDescription("Vu, épisode suivant").onFirst().performClick()
        compose.await { statuses() == listOf(WatchStatus.WATCHED, WatchStatus.WATCHED, WatchStatus.WATCHING) }

        compose.onNodeWithText("Ajouter aux favoris").performClick()
        compose.waitForText("Retirer des favoris")
        compose.onNodeWithText("Ajouter à la watchlist").performClick()
        compose.waitForText("Retirer de la watchlist")
        // Only the favourite flag is read back from storage; the watchlist is checked through its
        // label alone.
        compose.waitForState { app.media.getMedia(series.id)!!.isFavorite }

        compose.onNodeWithText("Ajouter une saison").performClick()
        compose.onNodeWithText("Numéro").performTextReplacement("2")
        compose.onNodeWithText("Valider").performClick()
        compose.waitForText("Saison 2")

        // The label appears more than once, so the first node is clicked, and the deletion still
        // needs the Confirmer step.
        compose.onAllNodesWithText("Supprimer la fiche").onFirst().performClick()
        compose.onNodeWithText("Confirmer").performClick()
        compose.await { backs == 1 }
        compose.waitForState { app.media.getMedia(series.id) == null }
    }
}
