package sh.dispro.tv.data.prefs

import kotlinx.serialization.Serializable
import sh.dispro.tv.domain.model.DetectionSource
import sh.dispro.tv.domain.model.PlatformKind

/**
 * The user's own choices.
 */
@Serializable
data class UserSettings(
    val theme: String = "SYSTEM",                  // SYSTEM | DARK | LIGHT

    val completionThreshold: Int = 95,             // clamped to 50-100

    // Background watch detection (opt-in).
    val detectionEnabled: Boolean = false,
    val monitoredPackages: Set<String> = DEFAULT_PACKAGES,
    val autoAddFromCatalog: Boolean = true,

    // Discord Rich Presence sharing.
    val shareDiscordPresence: Boolean = true,

    val notificationsEnabled: Boolean = true,

    // Web companion server (opt-in).
    val webServerEnabled: Boolean = false,
    val webServerPort: Int = DEFAULT_PORT,
    val webServerToken: String = "",

    // OMDb metadata API key.
    val omdbApiKey: String = "",

    // App lock behind the PIN, with optional biometric unlock.
    val appLockEnabled: Boolean = false,
    val pinHash: String? = null,                   // null until set
    val biometricEnabled: Boolean = false,
) {
    fun sanitized(): UserSettings = copy(
        theme = if (theme in setOf("SYSTEM", "DARK", "LIGHT")) theme else "SYSTEM",
        completionThreshold = completionThreshold.coerceIn(50, 100),
        webServerPort = if (webServerPort in 1024..65535) webServerPort else DEFAULT_PORT,
        monitoredPackages = monitoredPackages.filter { it.isNotBlank() }.toSet(),
    )

    companion object {
        const val DEFAULT_PORT = 8765

        /** Package names of every catalog source except LOCAL ones. */
        val DEFAULT_PACKAGES: Set<String> =
            DetectionSource.catalog
                .filter { it.kind != PlatformKind.LOCAL }
                .map { it.packageName }
                .toSet()
    }
}
