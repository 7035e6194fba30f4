package sh.dispro.tv

import sh.dispro.tv.ui.AppViewModel

// Bound reference to AppViewModel.unlockWithBiometric, used as a no-argument callback.
internal class UnlockWithBiometricAction(private val viewModel: AppViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.unlockWithBiometric()
    }
}
