package sh.dispro.tv.ui.screens.edit

internal class MediaEditScreenMediaEditScreenClosure4x1x2x1x3x3x1(
    private val viewModel: MediaEditViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.removePoster()
}
