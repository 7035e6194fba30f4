/*
 * Exposes one media item's detail and watchlist membership to a detail screen as state flows, and
 * turns user actions into repository calls. The media id is read once from saved navigation state
 * and used for every media-level call, while season and episode calls take their own ids. Each
 * action launches a coroutine in the view model scope. The outcome goes into a single message
 * flow, which the screen reads and then clears with consumeMessage.
 */
package sh.dispro.tv.ui.screens.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.domain.model.MediaDetail
import sh.dispro.tv.domain.model.WatchStatus

@HiltViewModel
class MediaDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: MediaRepository,
) : ViewModel() {
    /**
     * A missing "mediaId" argument falls back to an empty id instead of throwing, and every flow
     * and call below is keyed on this value.
     */
    val mediaId: String = savedStateHandle.get<String>("mediaId") ?: ""

    /**
     * Starts as null, and keeps collecting upstream for 5 seconds after the last subscriber
     * leaves, so a short interruption such as a configuration change does not restart the
     * repository flow.
     */
    val detail: StateFlow<MediaDetail?> = repository.observeDetail(mediaId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * True when any watchlist entry has this media id, and false until the watchlist first emits.
     */
    val isInWatchlist: StateFlow<Boolean> = repository.observeWatchlist()
        .map { list -> list.any { it.mediaId == mediaId } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    internal val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()
    /**
     * A StateFlow drops a value equal to its current one, so clearing to null is what lets an
     * identical later message reach the screen again.
     */
    fun consumeMessage() { _message.value = null }

    fun setStatus(status: WatchStatus) = run("Statut mis à jour") { repository.setStatus(mediaId, status) }
    /**
     * A null success text keeps frequent toggles silent, while their failures still post the error
     * message.
     */
    fun toggleFavorite(favorite: Boolean) = run(null) { repository.toggleFavorite(mediaId, favorite) }
    fun setRating(rating: Int?) = run(null) { repository.setRating(mediaId, rating) }
    fun addToWatchlist() = run("Ajouté à la watchlist") { repository.addToWatchlist(mediaId) }
    fun removeFromWatchlist() = run("Retiré de la watchlist") { repository.removeFromWatchlist(mediaId) }

    fun addSeason(number: Int?, title: String?) = run("Saison ajoutée") { repository.addSeason(mediaId, number, title) }
    fun deleteSeason(seasonId: String) = run("Saison supprimée") { repository.deleteSeason(seasonId) }
    fun addEpisode(seasonId: String, number: Int?, title: String?, duration: Int?) =
        run("Épisode ajouté") { repository.addEpisode(seasonId, number, title, duration, null) }
    fun generateEpisodes(seasonId: String, count: Int) =
        run("Épisodes générés") { repository.generateEpisodes(seasonId, count) }
    fun updateEpisode(episodeId: String, number: Int, title: String?, duration: Int?) =
        run("Épisode modifié") { repository.updateEpisode(episodeId, number, title, duration, null) }
    fun deleteEpisode(episodeId: String) = run("Épisode supprimé") { repository.deleteEpisode(episodeId) }
    fun setEpisodeWatched(episodeId: String, watched: Boolean) =
        run(null) { repository.setEpisodeWatched(episodeId, watched) }
    fun setSeasonWatched(seasonId: String, watched: Boolean) =
        run("Saison mise à jour") { repository.setSeasonWatched(seasonId, watched) }
    fun resetSeason(seasonId: String) = run("Saison réinitialisée") { repository.resetSeason(seasonId) }
    fun resetSeries() = run("Série réinitialisée") { repository.resetSeries(mediaId) }
    fun advance(episodeId: String) = run(null) { repository.advanceToNextEpisode(mediaId, episodeId) }

    /**
     * Unlike run, success invokes the callback instead of posting a message, and a failure without
     * a message falls back to a fixed text.
     */
    fun deleteMedia(onDeleted: () -> Unit) {
        viewModelScope.launch {
            runCatching { repository.deleteMedia(mediaId) }
                .onSuccess { onDeleted() }
                .onFailure { _message.value = it.message ?: "Suppression impossible" }
        }
    }

    // Runs a repository action and reports the success message or the error.
    private fun run(success: String?, block: suspend () -> Unit) {
        viewModelScope.launch {
            // Every failure from the block is caught and turned into the message value, so an
            // error never escapes the launched coroutine.
            runCatching { block() }
                .onSuccess { if (success != null) _message.value = success }
                .onFailure { _message.value = it.message ?: "Action impossible" }
        }
    }
}
