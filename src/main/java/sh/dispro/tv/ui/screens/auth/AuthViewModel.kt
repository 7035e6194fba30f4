/*
 * Runs account login, registration and recovery for the auth screen, and exposes the repository's
 * account status together with a UI state flow. Every action goes through one guard. The guard
 * ignores new calls while busy, sets busy and clears the error, and runs the call. It then stores
 * any failure message and clears busy.
 */
package sh.dispro.tv.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import sh.dispro.tv.data.remote.RemoteAccountRepository
import sh.dispro.tv.data.remote.RemoteAccountStatus

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val account: RemoteAccountRepository,
) : ViewModel() {

    val status: StateFlow<RemoteAccountStatus> = account.status
    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    fun login(email: String, password: String) = action {
        account.login("https://api.service.example", email, password)
    }

    fun register(email: String, password: String) = action {
        account.register("https://api.service.example", email, password)
    }

    fun recover() = action { account.download(false) }
    fun clearError() = _state.update { it.copy(error = null) }

    private fun action(block: suspend () -> Unit) {
        if (_state.value.busy) return
        viewModelScope.launch {
            _state.update { it.copy(busy = true, error = null) }
            runCatching { block() }
                .onFailure { error -> _state.update { it.copy(error = error.message ?: "Action impossible") } }
            // This runs after both success and failure, because runCatching keeps the error from
            // escaping.
            _state.update { it.copy(busy = false) }
        }
    }
}
