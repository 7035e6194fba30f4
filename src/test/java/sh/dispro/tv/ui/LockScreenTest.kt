/*
 * Drives the app root over a fresh install with a PIN stored and app lock on. It checks that the
 * lock screen rejects a wrong PIN, ignores a biometric success until biometrics are enabled in
 * settings, and unlocks with a biometric success or with the right PIN. The biometric path is
 * simulated by handing a success result straight to the lock screen's callback, with no system
 * prompt involved.
 */
package sh.dispro.tv.ui

import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sh.dispro.tv.TvDisproRoot
import sh.dispro.tv.core.util.PinHasher
import sh.dispro.tv.data.Install
import sh.dispro.tv.ui.screens.auth.AuthViewModel

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {
    @get:Rule val compose = createComposeRule()
    private val app = Install()
    private val appViewModel = AppViewModel(app.settings)

    @After fun tearDown() = app.close()

    /** What BiometricPrompt hands the lock screen's callback after a successful scan. */
    private fun biometricSuccess() {
        // The constructor is made accessible through reflection, then called with no crypto object
        // and the biometric result type.
        val result = BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        LockScreenBiometricCallback(appViewModel::unlockWithBiometric, mutableStateOf(null)).onAuthenticationSucceeded(result)
    }

    @Test
    fun `lock screen refuses a wrong PIN, unlocks with the right one and with biometrics only when enabled`() {
        // These are stored before setContent, so the root starts on the lock screen.
        runBlocking {
            app.settings.setPinHash(PinHasher.hash("1234"))
            app.settings.setAppLock(true)
        }
        compose.setContent { TvDisproRoot(appViewModel, AuthViewModel(app.remote)) }
        compose.waitForText("Déverrouiller")
        compose.onNodeWithText("Utiliser l'empreinte").assertDoesNotExist()

        compose.onNodeWithText("Code PIN").performTextInput("0000")
        compose.onNodeWithText("Déverrouiller").performClick()
        compose.waitForText("Code PIN incorrect")

        // Biometrics are still disabled, so this success must leave the lock screen in place.
        // waitForIdle lets any recomposition it caused finish before the check.
        biometricSuccess()
        compose.waitForIdle()
        compose.onNodeWithText("Déverrouiller").assertExists()

        // Changing the setting alone, with no UI action, must make the fingerprint button appear.
        runBlocking { app.settings.setBiometricEnabled(true) }
        compose.waitForText("Utiliser l'empreinte")
        biometricSuccess()
        compose.waitForText("Sauvegarde en ligne")

        appViewModel.lock()
        compose.waitForText("Déverrouiller")
        compose.onNodeWithText("Code PIN").performTextInput("1234")
        compose.onNodeWithText("Déverrouiller").performClick()
        compose.waitForText("Sauvegarde en ligne")
    }
}
