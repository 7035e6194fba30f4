package sh.dispro.tv.ui.screens.settings

internal class NotificationsToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.setNotifications(value)
}
