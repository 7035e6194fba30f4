package sh.dispro.tv

import kotlin.Unit
import kotlin.jvm.functions.Function0

import sh.dispro.tv.ui.AppViewModel

// Bound reference to AppViewModel.unlockWithBiometric, used as a no-argument callback.
internal class MainActivityTvDisproRootClosure3x1x2x1(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as AppViewModel).unlockWithBiometric()
    }
}
