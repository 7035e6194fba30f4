/*
 * Function object whose invocation calls removePoster on the edit view model.
 */
package sh.dispro.tv.ui.screens.edit

internal class RemovePosterAction(
    private val viewModel: MediaEditViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.removePoster()
}
