package sh.dispro.tv.ui.screens.settings

internal class LogoutRemoteAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.logoutRemote()
}
