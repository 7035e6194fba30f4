/*
 * Wraps a suspend action so that any thrown failure becomes a displayed message instead of
 * propagating to the caller.
 */
package sh.dispro.tv.ui.screens.detail

import kotlinx.coroutines.CoroutineScope

// Runs the action and reports its outcome through the view model's message state.
internal suspend inline fun CoroutineScope.runBlockAction(
    crossinline block: suspend () -> Unit,
    successMessage: String?,
    viewModel: MediaDetailViewModel,
) {
    runCatching { block() }
        .onSuccess {
            // A null success message leaves the current message unchanged.
            successMessage?.let { message -> viewModel._message.value = message }
        }
        .onFailure {
            // Exceptions with no message fall back to a fixed text.
            viewModel._message.value = it.message ?: "Action impossible"
        }
}
