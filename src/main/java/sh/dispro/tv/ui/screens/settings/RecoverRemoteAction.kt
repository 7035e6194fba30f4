package sh.dispro.tv.ui.screens.settings

internal class RecoverRemoteAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.recoverRemote()
}
