/*
 * Keeps user settings in a Preferences DataStore and exposes them as a Flow of UserSettings. Every
 * setter goes through update, which applies a copy transform inside a DataStore edit, reads the
 * saved result back and launches a database upsert of it on the injected external scope.
 * replaceAll merges incoming settings with locally held values before writing them the same way.
 */
package sh.dispro.tv.data.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.data.db.dao.SettingsDao
import sh.dispro.tv.data.db.entity.toEntity

@Singleton
class SettingsRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val settingsDao: SettingsDao,
    private val timeProvider: TimeProvider,
    private val externalScope: CoroutineScope,
) {
    /**
     * Each DataStore emission is converted in full, so a change to any key re-emits the whole
     * UserSettings.
     */
    val settings: Flow<UserSettings> = SettingsFlow(dataStore.data)

    /**
     * Suspends until the first value arrives, then stops collecting, so callers get a snapshot
     * rather than updates.
     */
    suspend fun current(): UserSettings = settings.first()

    suspend fun setTheme(value: String) = update { it.copy(theme = value) }

    /**
     * Clamps to 50..100 before saving: 30 becomes 50, 120 becomes 100, and 75 stays 75.
     */
    suspend fun setCompletionThreshold(value: Int) =
        update { it.copy(completionThreshold = value.coerceIn(50, 100)) }

    suspend fun setDetectionEnabled(value: Boolean) = update { it.copy(detectionEnabled = value) }

    suspend fun setMonitoredPackages(packages: Set<String>) =
        update { it.copy(monitoredPackages = packages) }

    suspend fun setAutoAddFromCatalog(enabled: Boolean) =
        update { it.copy(autoAddFromCatalog = enabled) }

    suspend fun setShareDiscordPresence(enabled: Boolean) =
        update { it.copy(shareDiscordPresence = enabled) }

    suspend fun setNotificationsEnabled(value: Boolean) = update { it.copy(notificationsEnabled = value) }

    /**
     * Surrounding whitespace is trimmed, so " abc " is stored as "abc".
     */
    suspend fun setOmdbApiKey(key: String) = update { it.copy(omdbApiKey = key.trim()) }

    suspend fun setAppLock(enabled: Boolean) = update { it.copy(appLockEnabled = enabled) }

    suspend fun setPinHash(hash: String?) = update { it.copy(pinHash = hash) }

    suspend fun setBiometricEnabled(enabled: Boolean) =
        update { it.copy(biometricEnabled = enabled) }

    /**
     * Replaces all settings. The local web-server token and OMDb API key are preserved, and the
     * web server is switched off.
     */
    suspend fun replaceAll(value: UserSettings) {
        // Read first so that the token and key come from what is stored now, not from value.
        val local = current()
        val merged = value.copy(
            webServerEnabled = false,
            webServerToken = local.webServerToken,
            omdbApiKey = local.omdbApiKey,
        ).sanitized()
        // The transform ignores its input, so merged overwrites whatever the edit reads.
        update { merged }
    }

    private suspend fun update(transform: (UserSettings) -> UserSettings) {
        // The read, transform and write happen in one DataStore edit, so each setter applies its
        // change to the latest stored values.
        dataStore.edit { prefs -> prefs.updateSettings(transform) }
        // Mirror the saved settings into the database in the background; failures are ignored.
        val settings = current()
        // The setter returns without waiting for the database write, which runs on the external
        // scope.
        externalScope.launch {
            runCatching {
                settingsDao.upsert(
                    settings.toEntity(timeProvider.now(), settings.webServerToken),
                )
            }
        }
    }

    /**
     * These names are the persisted keys, so renaming one leaves the value stored under the old
     * name unread.
     */
    internal object Keys {
        val theme = stringPreferencesKey("theme")
        val threshold = intPreferencesKey("completion_threshold")
        val detectionEnabled = booleanPreferencesKey("detection_enabled")
        val monitoredPackages = stringSetPreferencesKey("monitored_packages")
        val autoAddFromCatalog = booleanPreferencesKey("auto_add_from_catalog")
        val shareDiscordPresence = booleanPreferencesKey("share_discord_presence")
        val notificationsEnabled = booleanPreferencesKey("notifications_enabled")
        val webServerEnabled = booleanPreferencesKey("web_server_enabled")
        val webServerPort = intPreferencesKey("web_server_port")
        val webServerToken = stringPreferencesKey("web_server_token")
        val omdbApiKey = stringPreferencesKey("omdb_api_key")
        val appLockEnabled = booleanPreferencesKey("app_lock_enabled")
        val pinHash = stringPreferencesKey("pin_hash")
        val biometricEnabled = booleanPreferencesKey("biometric_enabled")
    }
}
