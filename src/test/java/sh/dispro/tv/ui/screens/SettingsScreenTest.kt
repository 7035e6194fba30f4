package sh.dispro.tv.ui.screens

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sh.dispro.tv.core.di.AppModule
import sh.dispro.tv.core.time.SystemTimeProvider
import sh.dispro.tv.data.Install
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.detection.MediaSessionMonitor
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.ui.screens.settings.SettingsScreen
import sh.dispro.tv.ui.screens.settings.SettingsViewModel
import sh.dispro.tv.ui.await
import sh.dispro.tv.ui.waitForState
import sh.dispro.tv.ui.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h6000dp")
class SettingsScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()
    private val exportUri = Uri.parse("content://documents/sauvegarde.json")
    private val importUri = Uri.parse("content://documents/lue.json")

    @After fun tearDown() = app.close()

    /** The document pickers answer at once with the test's documents. */
    private val pickers = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, if (contract is ActivityResultContracts.CreateDocument) exportUri else importUri)
            }
        }
    }

    @Test
    fun `theme, threshold, PIN set and removed, backup exported and imported back`() {
        val time = AppModule.provideTimeProvider(SystemTimeProvider())
        val monitor = MediaSessionMonitor(app.context, app.settings, detection(app, time), time)
        val viewModel = SettingsViewModel(app.context, app.settings, app.backup, app.media, monitor, app.remote)
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides pickers) {
                SettingsScreen(onOpenDetection = {}, onAddMediaClick = {}, viewModel = viewModel)
            }
        }
        compose.waitForText("Sombre")
        compose.onNodeWithText("Sombre").performClick()
        compose.waitForState { app.settings.current().theme == "DARK" }
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(95f, 50f..100f, 9)))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(80f) }
        compose.waitForState { app.settings.current().completionThreshold == 80 }

        compose.onNodeWithText("Nouveau code PIN").performTextInput("1234")
        compose.onNodeWithText("Définir le PIN").performClick()
        compose.waitForState { app.settings.current().let { it.pinHash != null && it.appLockEnabled } }
        compose.waitForText("Supprimer le PIN")
        compose.onNodeWithText("Supprimer le PIN").performClick()
        compose.waitForState { app.settings.current().pinHash == null }

        runBlocking { app.media.create(MediaInput(title = "Film sauvegardé", type = MediaType.MOVIE)) }
        val written = ByteArrayOutputStream()
        shadowOf(app.context.contentResolver).registerOutputStream(exportUri, written)
        compose.onNodeWithText("Exporter").performClick()
        compose.await { written.size() > 0 }
        runBlocking { app.media.resetAllLibraryData() }
        shadowOf(app.context.contentResolver).registerInputStream(importUri, ByteArrayInputStream(written.toByteArray()))
        compose.onNodeWithText("Importer").performClick()
        compose.waitForText("Dernier import : 1 fiche(s) ajoutée(s), 0 ignorée(s), 0 épisode(s)")
        compose.waitForState { app.media.allMedia().map { it.title } == listOf("Film sauvegardé") }
    }
}
