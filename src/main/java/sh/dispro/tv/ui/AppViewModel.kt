/*
 * Keeps the app lock state on top of the user settings stream. The settings are cached in a
 * StateFlow. A private unlocked flag is set by PIN or biometric unlock and cleared by lock(). The
 * locked flow combines that flag with the settings and a loaded flag, so the app reports locked
 * until the repository first emits.
 */
package sh.dispro.tv.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import sh.dispro.tv.core.util.PinHasher
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.prefs.UserSettings

/**
 * ViewModel exposant les préférences utilisateur.
 * Gère également le déverrouillage de l'application (PIN ou biométrie).
 */
@HiltViewModel
class AppViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
) : ViewModel() {
    /**
     * Starts from default UserSettings, so reads of settings.value made before the first emission,
     * as in unlockWithPin, see the defaults.
     */
    val settings: StateFlow<UserSettings> =
        settingsRepository.settings.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), UserSettings())

    /** Faux tant que les préférences n'ont pas encore été chargées. */
    val securityLoaded: StateFlow<Boolean> =
        settingsRepository.settings
            .map { true }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /**
     * Only counts while appLockEnabled is true. If the lock is turned off, this flag keeps its
     * last value.
     */
    private val unlocked = MutableStateFlow(false)

    /** Vrai tant que l'application attend un déverrouillage (ou tant que les réglages sont en cours de chargement). */
    val locked: StateFlow<Boolean> =
        combine(settings, unlocked, securityLoaded) { s, isUnlocked, loaded ->
            !loaded || (s.appLockEnabled && !isUnlocked)
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), true)

    /** Verrouille l'application. */
    fun lock() { unlocked.value = false }

    /** Déverrouille via PIN. Retourne vrai si le PIN est correct. */
    fun unlockWithPin(pin: String): Boolean {
        val ok = PinHasher.verify(pin, settings.value.pinHash)
        // A wrong PIN leaves the current state as it is and does not relock the app.
        if (ok) unlocked.value = true
        return ok
    }

    /** Déverrouille après authentification biométrique réussie. */
    fun unlockWithBiometric() {
        // Has no effect when biometrics are disabled in the current settings.
        if (settings.value.biometricEnabled) unlocked.value = true
    }

    /** Indique si un PIN est configuré. */
    fun hasPin(): Boolean = !settings.value.pinHash.isNullOrBlank()
}
