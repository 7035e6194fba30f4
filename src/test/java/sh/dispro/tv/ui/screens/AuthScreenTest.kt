/*
 * Exercises AuthScreen against the account service on a fresh install, counting onAuthenticated
 * calls instead of navigating. One test registers, logs out and then fails a login with a wrong
 * password. The other prepares an account that holds a backup by calling the service directly,
 * then logs in through the screen and tries both the later and the restore choices.
 */
package sh.dispro.tv.ui.screens

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sh.dispro.tv.data.ACCOUNT_URL
import sh.dispro.tv.data.Install
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.data.standIn
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.ui.screens.auth.AuthScreen
import sh.dispro.tv.ui.screens.auth.AuthViewModel
import sh.dispro.tv.ui.await
import sh.dispro.tv.ui.waitForState
import sh.dispro.tv.ui.waitForText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h4000dp")
class AuthScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()
    private val viewModel = AuthViewModel(app.remote)
    /**
     * Incremented by onAuthenticated. Since nothing navigates away, the screen stays shown after
     * each success.
     */
    private var authenticated = 0

    @After fun tearDown() = app.close()

    private fun show() = compose.setContent { AuthScreen(onAuthenticated = { authenticated++ }, debugBuild = false, viewModel = viewModel) }

    private fun submit(email: String, password: String, button: String) {
        // The address is replaced, clearing any earlier text, while the password is typed into its
        // field.
        compose.onNodeWithText("Adresse mail").performTextReplacement(email)
        compose.onNodeWithText("Mot de passe").performTextInput(password)
        compose.onNodeWithText(button).performClick()
    }

    @Test
    fun `register against the service, then a wrong password shows its error`() {
        show()
        val email = "ecran-${UUID.randomUUID()}@exemple.fr"
        submit(email, "motdepasse", "Créer un compte")
        compose.await { authenticated == 1 }

        // Logging out through the remote alone must bring the screen back to the sign-in form.
        runBlocking { app.remote.logout() }
        compose.waitForText("Connexion")
        submit(email, "mauvais-mdp", "Connexion")
        compose.waitForText("Adresse mail ou mot de passe incorrect")
        assertEquals(1, authenticated)
    }

    @Test
    fun `an account with a backup offers to restore it or to go on later`() {
        val email = "sauvegarde-${UUID.randomUUID()}@exemple.fr"
        runBlocking { app.media.create(MediaInput(title = "Film sauvegardé", type = MediaType.MOVIE)) }
        val backup = runBlocking { app.backup.exportJson() }
        // The backup is exported with a single movie in it, and then the library is emptied. After
        // the restore, the library must hold exactly that title.
        runBlocking { app.media.resetAllLibraryData() }
        // Registers and uploads over HTTP without the screen. The second value is the response
        // body, and its token authorises the upload of the backup with no base revision.
        val session = standIn("POST", "$ACCOUNT_URL/auth/register", """{"email":"$email","password":"motdepasse"}""").second
        val token = Json.parseToJsonElement(session).jsonObject["token"]!!.jsonPrimitive.content
        standIn("PUT", "$ACCOUNT_URL/backup", buildJsonObject { put("baseRevision", null as String?); put("backup", backup) }.toString(), token)

        show()
        submit(email, "motdepasse", "Connexion")
        compose.waitForText("Sauvegarde trouvée")
        // Plus tard completes sign-in without restoring. The offer stays on screen, so Récupérer
        // can still be pressed, and it counts a second success.
        compose.onNodeWithText("Plus tard").performClick()
        assertEquals(1, authenticated)

        compose.onNodeWithText("Récupérer").performClick()
        compose.await { authenticated == 2 }
        compose.waitForState { app.media.allMedia().map { it.title } == listOf("Film sauvegardé") }
    }
}
