/*
 * Holds the busy flag and an optional error message for the auth screen; it starts idle with no
 * error.
 */
package sh.dispro.tv.ui.screens.auth

data class AuthUiState(
    val busy: Boolean = false,
    val error: String? = null,
)
