package sh.dispro.tv.ui.screens.settings

internal class AutoAddToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.setAutoAdd(value)
}
