package sh.dispro.tv.ui.screens.settings

internal class AppLockToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.setAppLock(value)
}
