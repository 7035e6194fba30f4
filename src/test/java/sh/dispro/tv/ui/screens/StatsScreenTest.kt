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
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.ui.screens.stats.StatsScreen
import sh.dispro.tv.ui.screens.stats.StatsViewModel
import sh.dispro.tv.ui.waitFor
import sh.dispro.tv.ui.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h4000dp")
class StatsScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()

    @After fun tearDown() = app.close()

    @Test
    fun `stats show the totals and each series' progress, and a series opens`() {
        val series = runBlocking {
            app.media.create(MediaInput(title = "Film vu", type = MediaType.MOVIE, durationMinutes = 90, status = WatchStatus.WATCHED))
            app.media.create(MediaInput(title = "Série en cours", type = MediaType.SERIES, durationMinutes = 30), 1, 4).also { s ->
                app.media.allEpisodes().filter { it.mediaId == s.id && it.episodeNumber <= 2 }.forEach { app.media.setEpisodeWatched(it.id, true) }
            }
        }
        val opened = mutableListOf<String>()
        compose.setContent { StatsScreen(onOpenMedia = { opened += it }, viewModel = StatsViewModel(app.media)) }
        compose.waitForText("2 / 4 épisodes")
        for ((value, label) in listOf("1" to "films vus", "2" to "épisodes vus", "1" to "séries suivies")) {
            compose.waitFor(hasText(value) and hasAnySibling(hasText(label)))
        }
        compose.onNodeWithText("Série en cours").performClick()
        assertEquals(listOf(series.id), opened)
    }
}
