/*
 * Drives the add and edit form on a fresh install. The first test saves a new series through the
 * form, then reopens it for editing by swapping in a view model built for the stored id. It counts
 * onBack calls as the sign that each save has finished. The second test checks that a picked
 * poster is copied to a new file at once, while the old file is deleted only when the entry is
 * saved.
 */
package sh.dispro.tv.ui.screens

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sh.dispro.tv.data.Install
import sh.dispro.tv.data.poster.PosterStore
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.ui.await
import sh.dispro.tv.ui.screens.edit.MediaEditScreen
import sh.dispro.tv.ui.screens.edit.MediaEditViewModel
import sh.dispro.tv.ui.waitForState
import sh.dispro.tv.ui.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h4000dp")
class MediaEditScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()

    @After fun tearDown() = app.close()

    /**
     * With no id the handle is empty and the form starts a new entry; with an id it loads that
     * entry for editing.
     */
    private fun viewModel(id: String? = null) =
        MediaEditViewModel(SavedStateHandle(listOfNotNull(id?.let { "mediaId" to it }).toMap()), app.media, PosterStore(app.context))

    @Test
    fun `add a series through the form, refuse an empty title, then edit title and rating`() {
        var backs = 0
        // Held in Compose state, so assigning a new view model below recomposes the same content
        // with it.
        var current by mutableStateOf(viewModel())
        compose.setContent { MediaEditScreen(onBack = { backs++ }, viewModel = current) }

        compose.onNodeWithText("Enregistrer la fiche").performClick()
        // Saving with an empty title shows this error and does not call onBack, so backs stays at
        // zero until the valid save.
        compose.waitForText("Le titre est obligatoire")

        compose.onNodeWithText("Série").performClick()
        compose.onNodeWithText("Saisons").performTextReplacement("2")
        // Two seasons of three episodes, so the check below expects 2 seasons and 6 episodes.
        compose.onNodeWithText("Épisodes / saison").performTextReplacement("3")
        compose.onNodeWithText("En cours").performClick()
        compose.onNodeWithText("Titre français").performTextReplacement("Nouvelle série")
        compose.onNodeWithText("Enregistrer la fiche").performClick()
        compose.await { backs == 1 }
        compose.waitForState {
            val media = app.media.allMedia().single()
            media.title == "Nouvelle série" && media.type == MediaType.SERIES && media.status == WatchStatus.WATCHING &&
                app.media.allSeasons().size == 2 && app.media.allEpisodes().size == 6
        }

        val id = runBlocking { app.media.allMedia().single().id }
        current = viewModel(id)
        compose.waitForText("Modifier la fiche")
        // The stored title fills the field asynchronously, and the field is then found by that
        // text.
        compose.waitForText("Nouvelle série")
        compose.onNodeWithText("Nouvelle série").performTextReplacement("Série renommée")
        compose.onNodeWithContentDescription("4 étoiles").performClick()
        compose.onNodeWithText("Enregistrer la fiche").performClick()
        compose.await { backs == 2 }
        compose.waitForState { app.media.getMedia(id)?.let { it.title == "Série renommée" && it.rating == 4 } == true }
    }

    @Test
    fun `a picked image replaces the stored poster only once the entry is saved`() {
        // saveBytes returns a file path, which File reads directly below.
        val stored = runBlocking { PosterStore(app.context).saveBytes(byteArrayOf(1, 2, 3))!! }
        val id = runBlocking { app.media.create(MediaInput("Film", type = MediaType.MOVIE, posterUri = stored)).id }
        val picked = Uri.parse("content://media/external/images/1")
        // The shadow content resolver serves two bytes for the picked URI, so reading it needs no
        // real media store.
        shadowOf(app.context.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(4, 5)))
        val viewModel = viewModel(id)
        compose.setContent { MediaEditScreen(onBack = {}, viewModel = viewModel) }
        compose.waitForText("Modifier la fiche")

        viewModel.setPoster(picked)
        // The work setPoster starts runs as child jobs of viewModelScope. Once none are left, the
        // copy has finished and the state holds its path.
        compose.await { viewModel.viewModelScope.coroutineContext.job.children.none() }
        val replacement = viewModel.state.value.posterUri!!
        // Until the entry is saved, the old poster file is kept alongside the copy.
        assertTrue(File(stored).exists() && File(replacement).exists())
        compose.onNodeWithText("Enregistrer la fiche").performClick()
        compose.waitForState { app.media.getMedia(id)?.posterUri == replacement }
        assertFalse(File(stored).exists())
    }
}
