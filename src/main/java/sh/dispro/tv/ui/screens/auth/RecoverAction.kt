/*
 * Wraps the view model's recover call as a function object with no arguments.
 */
package sh.dispro.tv.ui.screens.auth

private class RecoverAction(private val viewModel: AuthViewModel) : () -> Unit {
    override fun invoke() = viewModel.recover()
}
