package sh.dispro.tv.ui.screens.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Runs [block] and reports any failure as the screen message. */
internal class FailureReportingBlock(
    private val block: suspend () -> Unit,
    private val model: SettingsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            block()
        } catch (e: Throwable) {
            model.runtime.update { it.copy(message = e.message) }
        }
    }
}
