package sh.dispro.tv.ui.screens.settings

internal class SettingsScreenSettingsScreenClosure2x1x1x6x1x1x1x2x1(private val receiver: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = receiver.setAppLock(value)
}
