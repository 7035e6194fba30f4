/*
 * Bundles the user preferences that a backup saves and restores as one serializable value.
 */
package sh.dispro.tv.data.backup

import kotlinx.serialization.Serializable

/**
 * When decoding, any field missing from the stored data takes the default shown here.
 */
@Serializable
data class BackupSettings(
    val theme: String = "SYSTEM",
    val completionThreshold: Int = 95,
    val detectionEnabled: Boolean = false,
    val monitoredPackages: List<String> = emptyList(),
    val autoAddFromCatalog: Boolean = true,
    val shareDiscordPresence: Boolean = true,
    val notificationsEnabled: Boolean = true,
    val webServerPort: Int = 8765,
)
