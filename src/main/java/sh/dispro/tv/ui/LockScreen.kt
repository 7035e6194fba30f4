/*
 * Draws the locked screen and passes every unlock attempt to the caller. The typed PIN goes to
 * onPin, whose Boolean decides whether an error text appears. When biometricEnabled is true, a
 * second button opens a BiometricPrompt wired to onBiometricResult through
 * LockScreenBiometricCallback. The PIN and the error message live in remembered Compose state, so
 * they survive recomposition but start empty each time the screen enters the composition.
 */
package sh.dispro.tv.ui

import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.Wordmark

/**
 * Écran de verrouillage : code PIN, et empreinte quand la biométrie est activée.
 */
@Composable
fun LockScreen(
    biometricEnabled: Boolean,
    onPin: (String) -> Boolean,
    onBiometricResult: () -> Unit,
) {
    val context = LocalContext.current
    var pin by remember { mutableStateOf("") }
    // Kept as a MutableState object rather than a delegated var, because the holder itself is
    // passed to LockScreenBiometricCallback below, which then has the same state the error Text
    // reads.
    val error = remember { mutableStateOf<String?>(null) }

    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.widthIn(max = 360.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Wordmark(subtitle = "verrouillé")
            MutedText("Saisis ton code PIN pour continuer.")
            // Input is reduced to digits and cut to 8, so pasting "12a3-45678 9" leaves
            // "12345678". The mask hides the digits, and the keyboard asks for a numeric password.
            OutlinedTextField(
                value = pin,
                onValueChange = { value -> pin = value.filter { it.isDigit() }.take(8) },
                label = { CodePinLabel() },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            // The field is cleared after every attempt; only a false answer from onPin sets the
            // error text.
            Button(
                onClick = {
                    if (!onPin(pin)) error.value = "Code PIN incorrect"
                    pin = ""
                },
                shape = MaterialTheme.shapes.small,
            ) { UnlockButtonLabel() }
            // The context is cast to FragmentActivity, so the screen must be hosted by one. The
            // main executor delivers the prompt's callbacks on the UI thread, and BiometricPrompt
            // requires the negative button text when device credentials are not allowed.
            if (biometricEnabled) {
                OutlinedButton(
                    onClick = {
                        val activity = context as FragmentActivity
                        BiometricPrompt(
                            activity,
                            ContextCompat.getMainExecutor(activity),
                            LockScreenBiometricCallback(onBiometricResult, error),
                        ).authenticate(
                            BiometricPrompt.PromptInfo.Builder()
                                .setTitle("Déverrouiller")
                                .setNegativeButtonText("Annuler")
                                .build(),
                        )
                    },
                    shape = MaterialTheme.shapes.small,
                ) { FingerprintButtonLabel() }
            }
        }
    }
}
