package sh.dispro.tv.ui.screens.edit

internal class MediaEditScreenMediaEditScreenClosure4x1x14x1x1(
    private val viewModel: MediaEditViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.save()
}
