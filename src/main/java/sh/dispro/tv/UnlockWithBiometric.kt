package sh.dispro.tv

import sh.dispro.tv.ui.AppViewModel

// Bound reference to AppViewModel.unlockWithBiometric, used as a no-argument callback.
internal class UnlockWithBiometric(private val receiver: AppViewModel) : () -> Unit {
    override fun invoke() {
        receiver.unlockWithBiometric()
    }
}
