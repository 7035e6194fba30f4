/*
 * Drives the catalog search-and-import screen through one StateFlow of CatalogUiState that the UI
 * observes. It also derives whether an OMDb key or a connected remote account is available. The UI
 * sets the type and query, calls search, then calls import on a chosen result. The warning and
 * importedMediaId fields are one-shot signals that the UI clears through the consume methods after
 * acting on them.
 */
package sh.dispro.tv.ui.screens.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import sh.dispro.tv.data.catalog.CatalogRepository
import sh.dispro.tv.data.catalog.CatalogSearchResult
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.remote.RemoteAccountRepository
import sh.dispro.tv.domain.model.MediaType

@HiltViewModel
class CatalogViewModel @Inject constructor(
    private val repository: CatalogRepository,
    settingsRepository: SettingsRepository,
    remoteAccount: RemoteAccountRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(CatalogUiState())
    val state: StateFlow<CatalogUiState> = _state.asStateFlow()

    /** Vrai si une clé OMDb est renseignée ou si le compte distant est connecté. */
    val hasOmdbKey: StateFlow<Boolean> = combine(settingsRepository.settings, remoteAccount.status) { settings, status ->
        settings.omdbApiKey.isNotBlank() || status.connected
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = false)

    /**
     * Changing the type discards results and the searched flag, so results of the previous type
     * are never shown under the new one.
     */
    fun setType(type: MediaType) {
        _state.update { it.copy(type = type, results = emptyList(), error = null, searched = false) }
    }

    fun setQuery(query: String) {
        _state.update { it.copy(query = query) }
    }

    /**
     * The length check uses the trimmed query but the repository gets the raw query: "a " trims to
     * "a" (length 1) and is rejected. The state snapshot s fixes the query and type for this
     * request even if they change while it runs.
     */
    fun search() {
        val s = _state.value
        if (s.query.trim().length < 2) {
            _state.update { it.copy(error = "Saisis au moins 2 caractères") }
            return
        }
        _state.update { it.copy(loading = true, error = null, searched = true) }
        viewModelScope.launch {
            runCatching { repository.search(s.query, s.type) }
                .onSuccess { list -> _state.update { it.copy(loading = false, results = list) } }
                .onFailure { e -> _state.update { it.copy(loading = false, error = e.message ?: "Recherche impossible") } }
        }
    }

    fun import(result: CatalogSearchResult) {
        // Only one import runs at a time; while importingId is set, further calls return without
        // doing anything.
        if (_state.value.importingId != null) return
        _state.update { it.copy(importingId = result.externalId, error = null, warning = null) }
        viewModelScope.launch {
            runCatching { repository.import(result) }
                .onSuccess { imported ->
                    val warning = when {
                        // An already existing entry takes precedence, so any warning the import
                        // returned is dropped in that case.
                        !imported.created -> "Cette fiche existe déjà dans ta bibliothèque."
                        imported.warning != null -> imported.warning
                        else -> null
                    }
                    _state.update {
                        it.copy(
                            importingId = null,
                            warning = warning,
                            importedMediaId = imported.mediaId,
                        )
                    }
                }
                .onFailure { e -> _state.update { it.copy(importingId = null, error = e.message ?: "Import impossible") } }
        }
    }

    /**
     * Clearing the one-shot value stops the UI from showing the same warning again.
     */
    fun consumeWarning() {
        _state.update { it.copy(warning = null) }
    }

    fun consumeImported() {
        _state.update { it.copy(importedMediaId = null) }
    }
}
