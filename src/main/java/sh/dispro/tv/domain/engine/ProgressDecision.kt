/*
 * Result of one ProgressEngine step: the new state plus flags telling callers what changed.
 */
package sh.dispro.tv.domain.engine

data class ProgressDecision(
    val state: ProgressState,
    val statusChanged: Boolean,
    val completed: Boolean,
    val savePosition: Boolean,
    val ignored: Boolean = false,
    val reason: String? = null,
)
