/*
 * Shows the detection screen over a repository wired by hand from the install's database,
 * settings, catalog and remote. The test turns detection on with the switch and feeds the
 * repository one playing session for a series already in the library. It then follows the session
 * and its saved match on screen until the match is deleted.
 */
package sh.dispro.tv.ui.screens

import android.media.session.PlaybackState
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sh.dispro.tv.core.di.AppModule
import sh.dispro.tv.core.time.SystemTimeProvider
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.data.Install
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.data.repository.ProgressRepository
import sh.dispro.tv.detection.DetectedSession
import sh.dispro.tv.detection.DetectionAutoImporter
import sh.dispro.tv.detection.DetectionPresenceReporter
import sh.dispro.tv.detection.DetectionRepository
import sh.dispro.tv.detection.MediaSessionMonitor
import sh.dispro.tv.domain.model.DetectionSource
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.ui.screens.detection.DetectionScreen
import sh.dispro.tv.ui.screens.detection.DetectionViewModel
import sh.dispro.tv.ui.waitForState
import sh.dispro.tv.ui.waitForText

/** DetectionRepository as its @Inject constructor builds it over the install's singletons. */
fun detection(app: Install, time: TimeProvider): DetectionRepository {
    val db = app.database
    // Every part shares the TimeProvider passed in, and a progress repository is built over the
    // same DAOs and settings.
    return DetectionRepository(
        db.mediaDao(), db.episodeDao(), db.mediaMatchDao(),
        ProgressRepository(db.mediaDao(), db.seasonDao(), db.episodeDao(), db.watchDao(), app.settings, time),
        app.settings, DetectionAutoImporter(app.catalog, app.media, app.settings, time),
        DetectionPresenceReporter(app.remote, app.settings, time), time,
    )
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h4000dp")
class DetectionScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()

    @After fun tearDown() = app.close()

    @Test
    fun `the switch turns detection on, a session and its match are listed, the match is deleted`() {
        // One clock serves the repository, the monitor and the session's updatedAt stamp, so the
        // session time agrees with what the repository reads.
        val time = AppModule.provideTimeProvider(SystemTimeProvider())
        val repository = detection(app, time)
        val viewModel = DetectionViewModel(repository, MediaSessionMonitor(app.context, app.settings, repository, time), app.settings)
        // This creates one season of three episodes, so the season 1 episode 2 named in the
        // session exists.
        runBlocking { app.media.create(MediaInput(title = "Les Gardiens", type = MediaType.SERIES), 1, 3) }
        compose.setContent { DetectionScreen(onAddMedia = {}, viewModel = viewModel) }

        compose.waitForText("Désactivée")
        compose.onNode(isToggleable()).performClick()
        // The switch stores the setting asynchronously, so the test waits for the stored value
        // before checking the label.
        compose.waitForState { app.settings.current().detectionEnabled }
        compose.waitForText("Active")
        runBlocking {
            // Calls ingest directly instead of going through the media session monitor. The
            // session is a Netflix one, playing, at 60 s of a 25-minute episode.
            repository.ingest(listOf(DetectedSession(
                sessionKey = "s1", packageName = DetectionSource.NETFLIX.packageName, source = DetectionSource.NETFLIX,
                rawTitle = "Les Gardiens", artist = null, album = null, cleanTitle = "Les Gardiens", season = 1, episode = 2,
                positionMs = 60_000, durationMs = 1_500_000, isPlaying = true, playbackState = PlaybackState.STATE_PLAYING, updatedAt = time.now(),
            )))
        }
        compose.waitForText("Sessions actives (1)")
        // The ingested title produces one saved match, and the Supprimer button below removes it.
        compose.waitForText("Correspondances enregistrées (1)")
        compose.onNodeWithText("Supprimer").performClick()
        compose.waitForText("Correspondances enregistrées (0)")
    }
}
