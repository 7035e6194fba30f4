/*
 * Backs the settings screen by merging persisted settings, in-memory runtime state and remote
 * account status into one StateFlow, and by turning user actions into repository writes. Runtime
 * state carries notification access, the installed-package map, a busy flag, a one-shot message
 * and the last import report. Many actions report their outcome by setting that message, and the
 * UI clears it through consumeMessage. Backup, reset and remote actions set busy before running
 * and clear it afterwards. On failure they show the exception message or a fixed fallback text.
 */
package sh.dispro.tv.ui.screens.settings

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import sh.dispro.tv.core.util.PinHasher
import sh.dispro.tv.data.backup.BackupRepository
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.remote.RemoteAccountRepository
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.detection.MediaSessionMonitor
import sh.dispro.tv.domain.model.DetectionSource

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val backupRepository: BackupRepository,
    private val mediaRepository: MediaRepository,
    private val mediaSessionMonitor: MediaSessionMonitor,
    private val remoteAccount: RemoteAccountRepository
) : ViewModel() {
    /**
     * The package map is computed here, before init runs, so the first emission already has it;
     * notification access is filled in by the refreshRuntime call in init.
     */
    internal val runtime = MutableStateFlow(RuntimeState(installedPackages = installedPackages()))

    /**
     * Until the first combined emission, state.value is the default SettingsUiState(). Upstream
     * collection continues for 5 seconds after the last subscriber leaves.
     */
    val state: StateFlow<SettingsUiState> = combine(
        settingsRepository.settings,
        runtime,
        remoteAccount.status,
        SettingsUiStateCombiner()
    ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), SettingsUiState())

    init { refreshRuntime() }

    /**
     * Both values are re-queried on every call rather than cached, so this picks up changes made
     * outside the app.
     */
    fun refreshRuntime() {
        runtime.update {
            it.copy(
                notificationAccess = mediaSessionMonitor.hasNotificationAccess(),
                installedPackages = installedPackages()
            )
        }
    }

    fun consumeMessage() = runtime.update { it.copy(message = null) }

    fun setTheme(theme: String) = launch { settingsRepository.setTheme(theme) }
    fun setThreshold(value: Int) = launch { settingsRepository.setCompletionThreshold(value) }
    /**
     * The refresh after the write makes the access check below see current status. Only enabling
     * without access produces a message.
     */
    fun setDetection(enabled: Boolean) = launch {
        settingsRepository.setDetectionEnabled(enabled)
        refreshRuntime()
        if (enabled && !mediaSessionMonitor.hasNotificationAccess()) {
            runtime.update { it.copy(message = "Autorise l'accès aux notifications Android pour activer la détection.") }
        }
    }
    /**
     * Works on a copy of the current stored set, so adding a package already present or removing
     * an absent one writes the set unchanged.
     */
    fun toggleMonitoredPackage(packageName: String, enabled: Boolean) = launch {
        val current = settingsRepository.current().monitoredPackages.toMutableSet()
        if (enabled) current += packageName else current -= packageName
        settingsRepository.setMonitoredPackages(current)
    }
    fun setAutoAdd(enabled: Boolean) = launch { settingsRepository.setAutoAddFromCatalog(enabled) }
    fun setSharePresence(enabled: Boolean) = launch { settingsRepository.setShareDiscordPresence(enabled) }
    fun setNotifications(enabled: Boolean) = launch { settingsRepository.setNotificationsEnabled(enabled) }


    fun setOmdbApiKey(key: String) = launch {
        settingsRepository.setOmdbApiKey(key)
        // isBlank also treats a whitespace-only key as erased.
        runtime.update { it.copy(message = if (key.isBlank()) "Clé OMDb effacée" else "Clé OMDb enregistrée") }
    }

    fun recoverRemote() = remoteAction { remoteAccount.download(false); "Sauvegarde récupérée" }

    fun logoutRemote() = remoteAction { remoteAccount.logout(); "Déconnecté" }
    /**
     * The block's returned string becomes the success message, and any previous message is cleared
     * when the action starts.
     */
    private fun remoteAction(block: suspend () -> String) {
        // Ignore the request while another remote action is still running.
        if (runtime.value.busy) return
        viewModelScope.launch {
            runtime.update { it.copy(busy = true, message = null) }
            runCatching { block() }
                .onSuccess { message -> runtime.update { it.copy(busy = false, message = message) } }
                .onFailure { error -> runtime.update { it.copy(busy = false, message = error.message ?: "Action impossible") } }
        }
    }



    /**
     * Validation runs synchronously so the caller gets its answer at once; true means the format
     * was accepted, not that the write finished. For example, "123" fails the length check, "12a4"
     * fails the digit check and "0000" passes.
     */
    fun setPin(pin: String): Boolean {
        if (pin.length !in 4..8 || pin.any { !it.isDigit() }) {
            runtime.update { it.copy(message = "Le PIN doit contenir 4 à 8 chiffres") }
            return false
        }
        launch {
            // Only the hash is stored, and app lock is switched on together with it.
            settingsRepository.setPinHash(PinHasher.hash(pin))
            settingsRepository.setAppLock(true)
            runtime.update { it.copy(message = "Code PIN enregistré") }
        }
        return true
    }

    fun clearPin() = launch {
        settingsRepository.setPinHash(null)
        settingsRepository.setAppLock(false)
        // Biometrics are turned off as well, since setBiometric refuses to enable them without a
        // PIN.
        settingsRepository.setBiometricEnabled(false)
        runtime.update { it.copy(message = "Verrouillage désactivé") }
    }

    fun setAppLock(enabled: Boolean) {
        // Disabling is always allowed; only enabling needs a stored PIN hash.
        if (enabled && state.value.settings.pinHash.isNullOrBlank()) {
            runtime.update { it.copy(message = "Définis d'abord un code PIN") }
            return
        }
        launch { settingsRepository.setAppLock(enabled) }
    }

    fun setBiometric(enabled: Boolean) {
        if (enabled && state.value.settings.pinHash.isNullOrBlank()) {
            runtime.update { it.copy(message = "Définis d'abord un code PIN de secours") }
            return
        }
        launch { settingsRepository.setBiometricEnabled(enabled) }
    }
    fun exportBackup(uri: Uri) {
        viewModelScope.launch {
            runtime.update { it.copy(busy = true) }
            // Any exception from the export is caught and shown as the message instead of
            // propagating.
            runCatching { backupRepository.exportToUri(uri) }
                .onSuccess { runtime.update { it.copy(busy = false, message = "Sauvegarde exportée") } }
                .onFailure { error -> runtime.update { it.copy(busy = false, message = error.message ?: "Export impossible") } }
        }
    }

    fun importBackup(uri: Uri, replace: Boolean) {
        viewModelScope.launch {
            runtime.update { it.copy(busy = true, message = null) }
            // Reading and importing share one runCatching, so a failure in either step ends in
            // onFailure.
            runCatching {
                val json = backupRepository.readFromUri(uri)
                backupRepository.importJson(json, replace)
            }.onSuccess { report ->
                runtime.update { it.copy(busy = false, lastImport = report, message = "Import terminé : ${report.mediaAdded} fiche(s), ${report.episodesAdded} épisode(s)") }
            }.onFailure { error ->
                runtime.update { it.copy(busy = false, message = error.message ?: "Import impossible") }
            }
        }
    }

    fun resetAllData() {
        viewModelScope.launch {
            runtime.update { it.copy(busy = true) }
            runCatching { mediaRepository.resetAllLibraryData() }
                .onSuccess { runtime.update { it.copy(busy = false, message = "Bibliothèque réinitialisée") } }
                .onFailure { error -> runtime.update { it.copy(busy = false, message = error.message ?: "Réinitialisation impossible") } }
        }
    }

    /**
     * The one-line setters above go through this helper, which wraps their block in
     * FailureReportingBlock with this view model.
     */
    private fun launch(block: suspend () -> Unit) {
        viewModelScope.launch(block = FailureReportingBlock(block, this))
    }

    private fun installedPackages(): Map<String, Boolean> {
        // The app's own package is added to the catalog packages, and distinct removes duplicates
        // before lookup.
        val packages = (DetectionSource.catalog.map { it.packageName } + context.packageName).distinct()
        return packages.associateWith { packageName ->
            runCatching { context.packageManager.getPackageInfo(packageName, 0) }.isSuccess
        }
    }
}
