package sh.dispro.tv.ui.screens.settings

internal class DetectionToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.setDetection(value)
}
