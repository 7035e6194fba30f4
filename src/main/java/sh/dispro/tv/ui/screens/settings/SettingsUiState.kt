package sh.dispro.tv.ui.screens.settings

import sh.dispro.tv.BuildConfig
import sh.dispro.tv.data.backup.ImportReport
import sh.dispro.tv.data.prefs.UserSettings
import sh.dispro.tv.data.remote.RemoteAccountStatus

data class SettingsUiState(
    val settings: UserSettings = UserSettings(),
    val remoteAccount: RemoteAccountStatus = RemoteAccountStatus(),
    val notificationAccess: Boolean = false,
    val installedPackages: Map<String, Boolean> = emptyMap(),
    val message: String? = null,
    val busy: Boolean = false,
    /** Result of the last import, if any. */
    val lastImport: ImportReport? = null,
    /** Notification permission grant state. */
    val notificationPermission: Boolean = true,
    /** Build identity. */
    val versionName: String = BuildConfig.VERSION_NAME,
    val versionCode: Int = BuildConfig.VERSION_CODE,
    /** Whether this is a debug build. */
    val debugBuild: Boolean = BuildConfig.DEBUG,
)
