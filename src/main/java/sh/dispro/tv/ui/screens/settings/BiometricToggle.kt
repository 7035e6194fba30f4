package sh.dispro.tv.ui.screens.settings

internal class BiometricToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.setBiometric(value)
}
