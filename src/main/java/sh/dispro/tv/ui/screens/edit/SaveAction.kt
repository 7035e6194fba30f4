/*
 * Function object whose invocation calls save on the edit view model.
 */
package sh.dispro.tv.ui.screens.edit

internal class SaveAction(
    private val viewModel: MediaEditViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.save()
}
