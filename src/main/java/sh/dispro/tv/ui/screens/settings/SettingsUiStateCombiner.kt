package sh.dispro.tv.ui.screens.settings

import sh.dispro.tv.data.prefs.UserSettings
import sh.dispro.tv.data.remote.RemoteAccountStatus

internal class SettingsUiStateCombiner :
    suspend (UserSettings, RuntimeState, RemoteAccountStatus) -> SettingsUiState {
    override suspend fun invoke(
        settings: UserSettings,
        state: RuntimeState,
        status: RemoteAccountStatus,
    ): SettingsUiState =
        SettingsUiState(
            settings = settings,
            remoteAccount = status,
            notificationAccess = state.notificationAccess,
            installedPackages = state.installedPackages,
            message = state.message,
            busy = state.busy,
            lastImport = state.lastImport,
        )
}
