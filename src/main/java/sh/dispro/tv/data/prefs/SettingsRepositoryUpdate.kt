/*
 * Runs a read-modify-write of UserSettings against a MutablePreferences, such as the one a
 * DataStore edit block supplies. It rebuilds the current settings with the same defaults
 * SettingsFlow uses, lets the caller's transform produce a new value, and writes every field back.
 * Because every field is rewritten, keys that were absent before are stored explicitly with their
 * default values afterwards.
 */
package sh.dispro.tv.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Reads the stored settings, applies [transform] and writes the sanitized result back. */
internal fun MutablePreferences.updateSettings(transform: (UserSettings) -> UserSettings) {
    // The defaults and the sanitizing match SettingsFlow, so transform sees the same settings a
    // collector of that flow would see.
    val current =
        UserSettings(
            theme = this[SettingsRepository.Keys.theme] ?: "SYSTEM",
            completionThreshold = this[SettingsRepository.Keys.threshold] ?: 95,
            detectionEnabled = this[SettingsRepository.Keys.detectionEnabled] ?: false,
            monitoredPackages =
                this[SettingsRepository.Keys.monitoredPackages]
                    ?: UserSettings.DEFAULT_PACKAGES,
            autoAddFromCatalog = this[SettingsRepository.Keys.autoAddFromCatalog] ?: true,
            shareDiscordPresence = this[SettingsRepository.Keys.shareDiscordPresence] ?: true,
            notificationsEnabled = this[SettingsRepository.Keys.notificationsEnabled] ?: true,
            webServerEnabled = this[SettingsRepository.Keys.webServerEnabled] ?: false,
            webServerPort = this[SettingsRepository.Keys.webServerPort] ?: UserSettings.DEFAULT_PORT,
            webServerToken = this[SettingsRepository.Keys.webServerToken] ?: "",
            omdbApiKey = this[SettingsRepository.Keys.omdbApiKey] ?: "",
            appLockEnabled = this[SettingsRepository.Keys.appLockEnabled] ?: false,
            pinHash = this[SettingsRepository.Keys.pinHash],
            biometricEnabled = this[SettingsRepository.Keys.biometricEnabled] ?: false,
        ).sanitized()

    // sanitized() runs again on the output, so whatever it enforces also holds for the values
    // transform returns, not only for the values already stored.
    val next = transform(current).sanitized()
    this[SettingsRepository.Keys.theme] = next.theme
    this[SettingsRepository.Keys.threshold] = next.completionThreshold
    this[SettingsRepository.Keys.detectionEnabled] = next.detectionEnabled
    this[SettingsRepository.Keys.monitoredPackages] = next.monitoredPackages
    this[SettingsRepository.Keys.autoAddFromCatalog] = next.autoAddFromCatalog
    this[SettingsRepository.Keys.shareDiscordPresence] = next.shareDiscordPresence
    this[SettingsRepository.Keys.notificationsEnabled] = next.notificationsEnabled
    this[SettingsRepository.Keys.webServerEnabled] = next.webServerEnabled
    this[SettingsRepository.Keys.webServerPort] = next.webServerPort
    this[SettingsRepository.Keys.webServerToken] = next.webServerToken
    this[SettingsRepository.Keys.omdbApiKey] = next.omdbApiKey
    this[SettingsRepository.Keys.appLockEnabled] = next.appLockEnabled
    // A preferences key cannot hold null, so a null pinHash removes the key instead. For example,
    // a transform that returns a value with pinHash null clears the stored hash, and the next read
    // yields null again.
    next.pinHash?.let { this[SettingsRepository.Keys.pinHash] = it } ?: this.remove(SettingsRepository.Keys.pinHash)
    this[SettingsRepository.Keys.biometricEnabled] = next.biometricEnabled
}
