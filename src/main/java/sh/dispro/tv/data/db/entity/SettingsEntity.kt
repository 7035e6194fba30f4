/*
 * Room row for table settings holding app preferences, with every column defaulted so a bare
 * constructor yields a full row.
 */
package sh.dispro.tv.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * id defaults to 1, so rows built without an id share one key; monitoredPackages keeps package
 * names in one comma-separated string.
 */
@Entity(tableName = "settings")
data class SettingsEntity(
    @PrimaryKey val id: Int = 1,
    val theme: String = "SYSTEM",
    val completionThreshold: Int = 95,
    val detectionEnabled: Boolean = false,
    val monitoredPackages: String = "com.netflix.mediaclient,com.crunchyroll.crunchyroid",
    val notificationsEnabled: Boolean = true,
    val webServerEnabled: Boolean = false,
    val webServerPort: Int = 8765,
    val webServerToken: String = "",
    val appLockEnabled: Boolean = false,
    val pinHash: String? = null,
    val biometricEnabled: Boolean = false,
    val updatedAt: Long = 0
)
