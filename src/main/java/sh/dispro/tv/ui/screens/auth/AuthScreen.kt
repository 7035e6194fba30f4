/*
 * Renders the sign-in screen for the online backup and decides when to leave it. It reads two
 * flows from AuthViewModel: status (connected flag, email, revision) and state (busy flag, error
 * text). When status is connected with a revision, a LaunchedEffect calls onAuthenticated. When it
 * is connected with no revision, a card offers recover or skip. Otherwise an email and password
 * form calls login or register. Any error in state is shown below whichever card is visible.
 */
package sh.dispro.tv.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import sh.dispro.tv.ui.components.BorderedCard
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.SectionHeader
import sh.dispro.tv.ui.theme.LocalBrandPalette

/**
 * onAuthenticated is called both by the effect below and by the skip button in the recovery card.
 * debugBuild only adds one extra note line to the form.
 */
@Composable
fun AuthScreen(
    onAuthenticated: () -> Unit,
    debugBuild: Boolean,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    val status by viewModel.status.collectAsStateWithLifecycle()
    val state by viewModel.state.collectAsStateWithLifecycle()
    val palette = LocalBrandPalette.current
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on status.email, so when the view model reports a different email the field resets to
    // it and drops what was typed; a null email becomes an empty field.
    var email by remember(status.email) { mutableStateOf(status.email.orEmpty()) }
    // Not keyed, so the typed password survives recompositions until submit clears it.
    var password by remember { mutableStateOf("") }

    // Runs again only when connected or revision changes. For example, connected with a null
    // revision does nothing here. If revision then becomes non-null while still connected, the
    // effect fires and navigates.
    LaunchedEffect(status.connected, status.revision) {
        if (status.connected && status.revision != null) onAuthenticated()
    }

    // Clears focus and hides the keyboard before calling the view model; keyboard may be null,
    // hence the safe call. The register flag picks register or login with the same two field
    // values.
    fun submit(register: Boolean) {
        focusManager.clearFocus()
        keyboard?.hide()
        if (register) viewModel.register(email, password) else viewModel.login(email, password)
        // Cleared right after dispatch whatever the outcome, since the value was already passed as
        // an argument; a failed attempt means retyping the password.
        password = ""
    }

    // imePadding shrinks the box by the keyboard height, so the list can scroll the fields above
    // the keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 22.dp, end = 22.dp, top = 28.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            item {
                Text(
                    "Sauvegarde en ligne",
                    style = MaterialTheme.typography.headlineMedium,
                )
            }
            // Connected with a non-null revision falls into the else branch, so the form shows
            // until onAuthenticated takes effect.
            if (status.connected && status.revision == null) {
                item {
                    BorderedCard {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            SectionHeader(
                                kicker = "en ligne",
                                title = "Sauvegarde trouvée",
                            )
                            MutedText(
                                "Une sauvegarde existe déjà sur ce compte. " +
                                    "Récupère-la pour la retrouver sur ce téléphone.",
                            )
                            Text(
                                status.email.orEmpty(),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            // Disabled while busy so recover cannot be started again mid-request,
                            // and the label switches to a progress text.
                            Button(
                                onClick = viewModel::recover,
                                enabled = !state.busy,
                                shape = MaterialTheme.shapes.small,
                            ) {
                                Text(
                                    if (state.busy) "Récupération…" else "Récupérer",
                                )
                            }
                            // Leaves the screen without calling recover.
                            TextButton(onClick = onAuthenticated) {
                                Text("Plus tard", color = palette.muted)
                            }
                        }
                    }
                }
            } else {
                item {
                    BorderedCard {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            SectionHeader(
                                kicker = "connexion",
                                title = "Compte",
                            )
                            MutedText(
                                "Serveur : https://api.backend.example",
                            )
                            // Only adds a note; the server line above is shown in every build.
                            if (debugBuild) {
                                MutedText("Debug : serveur local via adb reverse.")
                            }
                            OutlinedTextField(
                                value = email,
                                onValueChange = { email = it },
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("Adresse mail") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                            )
                            OutlinedTextField(
                                value = password,
                                onValueChange = { password = it },
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("Mot de passe") },
                                visualTransformation = PasswordVisualTransformation(),
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            )
                            // Both submit buttons share the busy flag, so neither login nor
                            // register can be sent while a request is running.
                            Button(
                                onClick = { submit(register = false) },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !state.busy,
                                shape = MaterialTheme.shapes.small,
                            ) {
                                Text(if (state.busy) "Connexion…" else "Connexion")
                            }
                            TextButton(
                                onClick = { submit(register = true) },
                                enabled = !state.busy,
                            ) {
                                Text("Créer un compte", color = palette.cyan)
                            }
                        }
                    }
                }
            }
            // Copied into a local so the null check smart-casts the delegated property. The error
            // is its own list item after the card, so it appears in both branches.
            val error = state.error
            if (error != null) {
                item {
                    Text(
                        error,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
