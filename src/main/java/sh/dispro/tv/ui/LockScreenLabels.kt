/*
 * Fixed French text labels for a PIN field, an unlock button and a fingerprint button.
 */
package sh.dispro.tv.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

@Composable
internal fun CodePinLabel() {
    Text("Code PIN")
}

/**
 * Only this label uses a monospace font.
 */
@Composable
internal fun RowScope.UnlockButtonLabel() {
    Text(
        text = "Déverrouiller",
        fontFamily = FontFamily.Monospace,
    )
}

@Composable
internal fun RowScope.FingerprintButtonLabel() {
    Text("Utiliser l'empreinte")
}
