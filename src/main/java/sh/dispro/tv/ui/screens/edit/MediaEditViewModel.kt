/*
 * Backs a form that creates a media entry or edits one. If a non-blank "mediaId" comes through the
 * saved state, the entry is loaded once and its fields are copied into the form as strings;
 * otherwise the form starts empty. The UI changes fields through update, which clears any error.
 * Poster picks go through the poster store, which imports the image and may delete the file it
 * replaced. save validates the text fields, builds a MediaInput, then creates an entry with its
 * seasons and episodes or updates the existing one, reporting the outcome through saving, saved
 * and error in the shared state flow.
 */
package sh.dispro.tv.ui.screens.edit

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Year
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import sh.dispro.tv.data.poster.PosterStore
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.domain.model.MediaType

@HiltViewModel
class MediaEditViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: MediaRepository,
    private val posterStore: PosterStore,
) : ViewModel() {

    /**
     * A blank id counts as absent, so the screen opens in create mode.
     */
    private val mediaId: String? = savedStateHandle.get<String>("mediaId")?.takeIf { it.isNotBlank() }

    /**
     * loading starts true only in edit mode, and the init block turns it off after the lookup.
     */
    private val _state = MutableStateFlow(MediaFormState(editingId = mediaId, loading = mediaId != null))
    val state: StateFlow<MediaFormState> = _state.asStateFlow()

    init {
        if (mediaId != null) {
            viewModelScope.launch {
                val media = repository.getMedia(mediaId)
                if (media == null) {
                    // If the id matches no entry, the form stays empty and shows an error.
                    _state.update { it.copy(loading = false, error = "Fiche introuvable") }
                } else {
                    _state.update {
                        // Nullable numbers and text become empty strings, and genres are joined
                        // with ", " so that save can split them back on commas.
                        it.copy(
                            loading = false,
                            title = media.title,
                            originalTitle = media.originalTitle.orEmpty(),
                            type = media.type,
                            year = media.year?.toString().orEmpty(),
                            synopsis = media.synopsis.orEmpty(),
                            genres = media.genres.joinToString(", "),
                            durationMinutes = media.durationMinutes?.toString().orEmpty(),
                            platform = media.platform.orEmpty(),
                            status = media.status,
                            isFavorite = media.isFavorite,
                            rating = media.rating,
                            posterUri = media.posterUri,
                        )
                    }
                }
            }
        }
    }

    fun update(transform: (MediaFormState) -> MediaFormState) {
        // Every edit clears the current error, whatever the transform sets for it.
        _state.update { transform(it).copy(error = null) }
    }

    /**
     * Importe l'image choisie et supprime l'affiche précédente si elle a changé, sauf celle de la
     * fiche enregistrée, que l'enregistrement remplace.
     */
    fun setPoster(uri: Uri) {
        viewModelScope.launch {
            // Read before the import so that it names the poster shown when the new image was
            // picked.
            val previous = _state.value.posterUri
            val imported = posterStore.copyFromUri(uri)
            if (imported == null) {
                _state.update {
                    it.copy(error = "Image invalide ou trop volumineuse (8 Mo maximum)")
                }
            } else {
                _state.update { it.copy(posterUri = imported, error = null) }
                // In create mode stored is null, so any earlier imported poster that differs from
                // the new one is deleted.
                val stored = mediaId?.let { repository.getMedia(it)?.posterUri }
                if (previous != null && previous != imported && previous != stored) posterStore.delete(previous)
            }
        }
    }

    fun removePoster() {
        // Only the reference is cleared; the image file itself is not deleted here.
        _state.update { it.copy(posterUri = null) }
    }

    fun save() {
        val s = _state.value
        // Blocks a second save while one is still running.
        if (s.saving) return
        val title = s.title.trim()
        if (title.isBlank()) {
            _state.update { it.copy(error = "Le titre est obligatoire") }
            return
        }
        // Blank text means no year, while non-numeric text gives null, which the next check
        // reports as an error.
        val year = s.year.trim().let { if (it.isBlank()) null else it.toIntOrNull() }
        if (s.year.isNotBlank() && year == null) {
            _state.update { it.copy(error = "Année invalide") }
            return
        }
        // Accepted years run from 1888 to the current year plus two, both inclusive.
        if (year != null && year !in 1888..Year.now().value + 2) {
            _state.update { it.copy(error = "Année hors limites") }
            return
        }
        val duration = s.durationMinutes.trim().let { if (it.isBlank()) null else it.toIntOrNull() }
        // Zero and negative values are rejected, so "0" parses to 0 and fails here.
        if (s.durationMinutes.isNotBlank() && (duration == null || duration <= 0)) {
            _state.update { it.copy(error = "Durée invalide") }
            return
        }
        // A blank season count defaults to 1, and unparsable text gives null.
        val seasons = s.seasonCount.trim().let { if (it.isBlank()) 1 else it.toIntOrNull() }
        // Nombre d'épisodes par saison (facultatif, 0 par défaut).
        val episodesPerSeason = s.episodesPerSeason.trim().let { if (it.isBlank()) 0 else it.toIntOrNull() }
        // Season and episode counts are checked only when creating a non-movie entry, since update
        // receives no counts.
        if (s.type != MediaType.MOVIE && mediaId == null && (seasons == null || seasons !in 1..50)) {
            _state.update { it.copy(error = "Nombre de saisons invalide (1 à 50)") }
            return
        }
        if (s.type != MediaType.MOVIE && mediaId == null &&
            (episodesPerSeason == null || episodesPerSeason !in 0..200)
        ) {
            _state.update { it.copy(error = "Nombre d'épisodes invalide (0 à 200)") }
            return
        }

        // Genre text such as "Drama, , Comedy" becomes the list Drama, Comedy.
        val input = MediaInput(
            title = title,
            originalTitle = s.originalTitle.trim().ifBlank { null },
            type = s.type,
            year = year,
            synopsis = s.synopsis.trim().ifBlank { null },
            genres = s.genres.split(",").map { it.trim() }.filter { it.isNotBlank() },
            durationMinutes = duration,
            posterUri = s.posterUri,
            platform = s.platform.trim().ifBlank { null },
            status = s.status,
            isFavorite = s.isFavorite,
            rating = s.rating,
        )

        // saving is set before the launch so that the guard at the top rejects repeat calls.
        _state.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            val result = runCatching {
                if (mediaId == null) {
                    // The fallbacks matter for movies, whose counts were never validated and may
                    // be null after bad text.
                    repository.create(input, seasonCount = seasons ?: 1, episodesPerSeason = episodesPerSeason ?: 0)
                } else {
                    repository.update(mediaId, input)
                }
            }
            result.onSuccess {
                _state.update { it.copy(saving = false, saved = true) }
            }.onFailure { throwable ->
                _state.update {
                    // saved stays false on failure; the exception message is shown, or a default
                    // message when it has none.
                    it.copy(saving = false, error = throwable.message ?: "Enregistrement impossible")
                }
            }
        }
    }
}
