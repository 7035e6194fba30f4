package sh.dispro.tv

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sh.dispro.tv.detection.MediaNotificationListener
import sh.dispro.tv.stub.StubServer
import sh.dispro.tv.ui.screens.settings.SettingsViewModel
import sh.dispro.tv.work.MaintenanceWorker
import sh.dispro.tv.work.RemoteSyncWorker

/** The running program: TvDisproApp from its Hilt graph, MainActivity launched, the stand-in answering. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TvDisproApp::class, qualifiers = "w1000dp-h4000dp")
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: TvDisproApp = ApplicationProvider.getApplicationContext()
    private val tabs = listOf("Accueil", "Bibliothèque", "Stats", "Réglages")
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun start() { scenario = ActivityScenario.launch(MainActivity::class.java) }

    @After fun close() = scenario.close()

    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    private fun texts() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    private fun tab(label: String) = hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    /** Registers a new account on the auth screen and waits for home. */
    private fun register() {
        waitFor(hasText("Créer un compte"))
        compose.onNodeWithText("Adresse mail").performTextReplacement("demarrage-${UUID.randomUUID()}@exemple.fr")
        compose.onNodeWithText("Mot de passe").performTextInput("motdepasse")
        compose.onNodeWithText("Créer un compte").performClick()
        waitFor(hasText("Bonjour."))
    }

    /** Waits for the lock screen (app lock is on from the PIN's setting on) and opens it with the PIN. */
    private fun unlock() {
        waitFor(hasText("Saisis ton code PIN pour continuer."))
        compose.onNodeWithText("Code PIN").performTextInput("2468")
        compose.onNodeWithText("Déverrouiller").performClick()
        waitFor(hasText("Bonjour."))
    }

    @Test
    fun `first start shows the auth screen, registering opens home with its four tabs`() {
        waitFor(hasText("Sauvegarde en ligne"))
        println("Premier écran :\n" + texts().joinToString("\n") { "  $it" })
        register()
        for (label in tabs) compose.onNode(tab(label)).assertExists()
    }

    @Test
    fun `a second start goes straight home, and with app lock on a stop and resume asks for the PIN`() {
        register()
        scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor(hasText("Bonjour."))
        compose.onNodeWithText("Sauvegarde en ligne").assertDoesNotExist()

        scenario.onActivity { assertTrue(ViewModelProvider(it)[SettingsViewModel::class.java].setPin("2468")) }
        unlock()
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        unlock()
    }

    @Test
    fun `a series added through the form is marked watched on its detail and shows in progress and stats`() {
        register()
        compose.onNode(tab("Bibliothèque")).performClick()
        compose.onNodeWithText("Ajouter manuellement").performClick()
        waitFor(hasText("Nouvelle fiche"))
        compose.onNodeWithText("Série").performClick()
        compose.onNodeWithText("Titre français").performTextInput("Les Ondes")
        compose.onNodeWithText("12").performTextReplacement("3")
        compose.onNodeWithText("Enregistrer la fiche").performClick()
        waitFor(hasText("1 fiche(s)"))
        compose.onNodeWithText("Les Ondes").performClick()
        waitFor(hasText("0 / 3 épisodes vus"))
        compose.onNodeWithText("Saison 1").performClick()
        compose.onNodeWithText("E01").performClick()
        waitFor(hasText("1 / 3 épisodes vus"))

        compose.onNodeWithContentDescription("Retour").performClick()
        waitFor(hasText("1 fiche(s)"))
        compose.onNode(tab("Accueil")).performClick()
        waitFor(hasText("Séries en cours"))
        compose.onNode(tab("Stats")).performClick()
        waitFor(hasText("1 / 3 épisodes"))
        waitFor(hasText("1") and hasAnySibling(hasText("épisodes vus")))
    }

    @Test
    fun `settings open the detection screen, and the listener service gets its coordinator from Hilt`() {
        register()
        compose.onNode(tab("Réglages")).performClick()
        waitFor(hasText("Sessions détectées"))
        compose.onNodeWithText("Sessions détectées").performClick()
        waitFor(hasText("Détection automatique"))
        compose.onNodeWithText("Ajouter une fiche").performClick()
        waitFor(hasText("Nouvelle fiche"))

        val service = Robolectric.buildService(MediaNotificationListener::class.java).create().get()
        assertNotNull(service.coordinator)
    }

    @Test
    fun `the daily job is scheduled, and the app's worker factory makes the maintenance and sync workers`() = runBlocking<Unit> {
        waitFor(hasText("Sauvegarde en ligne"))
        val daily = WorkManager.getInstance(app).getWorkInfosForUniqueWork("tvdispro-maintenance").get()
        assertEquals(1, daily.size)

        val maintenance = TestListenableWorkerBuilder<MaintenanceWorker>(app).setWorkerFactory(app.workerFactory).build()
        assertEquals(ListenableWorker.Result.success(), maintenance.doWork())
        val sync = TestListenableWorkerBuilder<RemoteSyncWorker>(app).setWorkerFactory(app.workerFactory).build()
        assertEquals(ListenableWorker.Result.success(), sync.doWork())
    }

    companion object {
        @JvmStatic @BeforeClass fun standIn() = StubServer.ensureStarted()
    }
}
