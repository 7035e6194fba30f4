package sh.dispro.tv.ui.screens.settings

internal class SettingsScreenSettingsScreenClosure2x1x1x1x1x1x1x1x1(private val receiver: SettingsViewModel) : () -> Unit {
    override fun invoke() = receiver.recoverRemote()
}
