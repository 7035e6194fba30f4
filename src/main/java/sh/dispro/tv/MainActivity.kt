/*
 * Chooses the TV app's top-level screen from settings, security state and account status, inside a
 * theme taken from settings. State comes from two view models through lifecycle-aware flow
 * collection. A saved "entered" flag records whether the user has moved past the auth screen.
 * Screens are tested in a fixed order: blank while security loads, then lock, then auth, then
 * navigation.
 */
package sh.dispro.tv

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dagger.hilt.android.AndroidEntryPoint
import sh.dispro.tv.ui.AppViewModel
import sh.dispro.tv.ui.LockScreen
import sh.dispro.tv.ui.navigation.TvDisproNavHost
import sh.dispro.tv.ui.screens.auth.AuthScreen
import sh.dispro.tv.ui.screens.auth.AuthViewModel
import sh.dispro.tv.ui.theme.TvDisproTheme
import sh.dispro.tv.ui.theme.ThemeMode

@Composable
fun TvDisproRoot(
    appViewModel: AppViewModel = hiltViewModel(),
    authViewModel: AuthViewModel = hiltViewModel(),
) {
    val settings by appViewModel.settings.collectAsStateWithLifecycle()
    val securityLoaded by appViewModel.securityLoaded.collectAsStateWithLifecycle()
    val locked by appViewModel.locked.collectAsStateWithLifecycle()
    val account by authViewModel.status.collectAsStateWithLifecycle()
    // Starts true only when the account is already connected with a non-null revision;
    // rememberSaveable keeps it across recreation.
    var entered by rememberSaveable { mutableStateOf(account.connected && account.revision != null) }
    // Keyed on connection, so any disconnect clears entered and the auth screen returns even after
    // reconnecting.
    LaunchedEffect(account.connected) {
        if (!account.connected) entered = false
    }
    // Locking on every stop means coming back from the background shows LockScreen whenever app
    // lock is enabled.
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        if (settings.appLockEnabled) appViewModel.lock()
    }
    // Any theme string other than DARK or LIGHT falls back to SYSTEM.
    TvDisproTheme(
        when (settings.theme) {
            "DARK" -> ThemeMode.DARK
            "LIGHT" -> ThemeMode.LIGHT
            else -> ThemeMode.SYSTEM
        },
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            when {
                // Until security state loads, only a blank box shows, so no content appears before
                // the lock check can run.
                !securityLoaded -> Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background))
                locked -> LockScreen(
                    biometricEnabled = settings.biometricEnabled,
                    onPin = appViewModel::unlockWithPin,
                    onBiometricResult = appViewModel::unlockWithBiometric,
                )
                // Reached when disconnected or not yet entered; onAuthenticated sets entered, and the
                // next composition moves to TvDisproNavHost.
                !account.connected || !entered -> AuthScreen(
                    onAuthenticated = { entered = true },
                    debugBuild = BuildConfig.DEBUG,
                    viewModel = authViewModel,
                )
                else -> TvDisproNavHost()
            }
        }
    }
}

/** The app's single activity: a FragmentActivity, as the lock screen's biometric prompt needs one. */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { TvDisproRoot() }
    }
}
