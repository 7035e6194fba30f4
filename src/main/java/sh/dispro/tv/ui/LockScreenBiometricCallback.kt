/*
 * Passes BiometricPrompt results to the lock screen: a success runs the unlock callback, and an
 * error writes its message into Compose state for display.
 */
package sh.dispro.tv.ui

import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState

class LockScreenBiometricCallback(
    private val onUnlockBiometric: () -> Unit,
    private val errorState: MutableState<String?>,
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        onUnlockBiometric()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        // A later success never clears this text.
        errorState.value = errString.toString()
    }
}
