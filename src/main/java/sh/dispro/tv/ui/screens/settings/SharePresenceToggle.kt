package sh.dispro.tv.ui.screens.settings

internal class SharePresenceToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.setSharePresence(value)
}
