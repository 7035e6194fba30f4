/*
 * Turns each Preferences snapshot from the wrapped flow into a UserSettings value, filling every
 * absent key with a fixed default and passing the result through sanitized() before handing it
 * downstream. Nothing is cached: each collector starts its own collection of source. The defaults
 * here must stay equal to those in updateSettings so that reads and writes agree.
 */
package sh.dispro.tv.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the raw DataStore [Preferences] into a typed, defaulted [UserSettings] flow. */
internal class SettingsFlow(
    private val source: Flow<Preferences>,
) : Flow<UserSettings> {
    override suspend fun collect(collector: FlowCollector<UserSettings>) {
        // Collecting source happens inside the caller's collect, so cancellation or an exception
        // upstream also ends this flow.
        source.collect { p ->
            val s =
                UserSettings(
                    theme = p[SettingsRepository.Keys.theme] ?: "SYSTEM",
                    completionThreshold = p[SettingsRepository.Keys.threshold] ?: 95,
                    detectionEnabled = p[SettingsRepository.Keys.detectionEnabled] ?: false,
                    monitoredPackages =
                        p[SettingsRepository.Keys.monitoredPackages]
                            ?: UserSettings.DEFAULT_PACKAGES,
                    autoAddFromCatalog = p[SettingsRepository.Keys.autoAddFromCatalog] ?: true,
                    shareDiscordPresence = p[SettingsRepository.Keys.shareDiscordPresence] ?: true,
                    notificationsEnabled = p[SettingsRepository.Keys.notificationsEnabled] ?: true,
                    webServerEnabled = p[SettingsRepository.Keys.webServerEnabled] ?: false,
                    webServerPort = p[SettingsRepository.Keys.webServerPort] ?: UserSettings.DEFAULT_PORT,
                    webServerToken = p[SettingsRepository.Keys.webServerToken] ?: "",
                    omdbApiKey = p[SettingsRepository.Keys.omdbApiKey] ?: "",
                    appLockEnabled = p[SettingsRepository.Keys.appLockEnabled] ?: false,
                    pinHash = p[SettingsRepository.Keys.pinHash],
                    biometricEnabled = p[SettingsRepository.Keys.biometricEnabled] ?: false,
                ).sanitized()
            // One value is emitted per upstream snapshot, even when only keys outside UserSettings
            // changed.
            collector.emit(s)
        }
    }
}
