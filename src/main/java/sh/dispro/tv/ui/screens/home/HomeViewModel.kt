/*
 * Builds the home screen state by combining five repository flows into one HomeState, recomputed
 * whenever any of them emits. Library items are indexed by id so episodes and journal events can
 * be joined to their media, and entries whose media is not in the library are dropped. Each row is
 * filtered by type and status, ordered by lastWatchedAt with updatedAt as fallback, and most rows
 * are capped. The result is held as a StateFlow that starts as an empty HomeState and stops
 * collecting upstream five seconds after the last subscriber leaves.
 */
package sh.dispro.tv.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.WatchEvent
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchStatus

// Données agrégées pour l'accueil : reprises en cours, séries et animés suivis, films à regarder,
// épisodes terminés récemment et journal récent.
@HiltViewModel
class HomeViewModel @Inject constructor(repository: MediaRepository) : ViewModel() {

    /**
     * combine emits only once every one of the five flows has produced a value, so until then
     * collectors see the default HomeState(); 20 recent events are requested but only the first 8
     * reach the journal row.
     */
    val state: StateFlow<HomeState> = combine(
        repository.observeLibrary(),
        repository.observeAllEpisodes(),
        repository.observeStats(),
        repository.observeWatchlist(),
        repository.observeRecentEvents(20),
    ) { library, episodes, stats, watchlist, recentEvents ->

        val mediaById = library.associateBy { it.id }

        // Reprises : épisodes en cours, avec progression > 0.
        val continueItems = episodes
            .filter { it.status == WatchStatus.WATCHING && it.progressMs > 0 }
            .sortedByDescending { it.lastWatchedAt ?: it.updatedAt }
            .mapNotNull { episode ->
                mediaById[episode.mediaId]?.let { media ->
                    ContinueItem(
                        media = media,
                        episode = episode,
                        label =
                            "S${episode.seasonNumber.toString().padStart(2, '0')}E" +
                                "${episode.episodeNumber.toString().padStart(2, '0')} · " +
                                progressPercent(episode),
                    )
                }
            }
            .take(12)

        // Films en cours de lecture apparaissent aussi dans la ligne Reprendre.
        val movieContinue = library
            .filter { it.type == MediaType.MOVIE && it.status == WatchStatus.WATCHING }
            .sortedByDescending { it.lastWatchedAt ?: it.updatedAt }
            .map { ContinueItem(it, null, "Film en cours") }

        // Episode entries come first, so they take the first slots; movies have no episode and are
        // keyed by media id alone. With 12 episodes and 3 movies, the list is cut to 14 and the
        // last movie is dropped.
        val continueMerged = (continueItems + movieContinue)
            .distinctBy { it.media.id + (it.episode?.id ?: "") }
            .take(14)

        // Unlike the other rows, series and anime rows are not capped.
        val resumeSeries = library
            .filter { it.type == MediaType.SERIES && it.status == WatchStatus.WATCHING }
            .sortedByDescending { it.lastWatchedAt ?: it.updatedAt }

        val resumeAnime = library
            .filter { it.type == MediaType.ANIME && it.status == WatchStatus.WATCHING }
            .sortedByDescending { it.lastWatchedAt ?: it.updatedAt }

        // Films à regarder : la watchlist si renseignée, sinon les films « pas commencé ».
        val watchlistIds = watchlist.map { it.mediaId }.toSet()
        // The watchlist wins as soon as one watchlist entry matches a movie in the library. A
        // watchlist holding only series falls back to unstarted movies.
        val toWatch = library
            .filter { it.type == MediaType.MOVIE && it.id in watchlistIds }
            .ifEmpty {
                library.filter {
                    it.type == MediaType.MOVIE && it.status == WatchStatus.NOT_WATCHED
                }
            }
            .take(12)

        // Yields (media, episode) pairs, newest first, keeping at most 6 whose media is known.
        val recentlyCompleted = episodes
            .filter { it.status == WatchStatus.WATCHED }
            .sortedByDescending { it.lastWatchedAt ?: it.updatedAt }
            .mapNotNull { episode -> mediaById[episode.mediaId]?.let { it to episode } }
            .take(6)

        // Derniers événements du journal, limités aux médias connus.
        val recentActivity = recentEvents
            .take(8)
            .mapNotNull { event ->
                mediaById[event.mediaId]?.let { media ->
                    RecentItem(
                        title = media.title,
                        subtitle = eventLabel(event),
                        timestamp = event.timestamp,
                        mediaId = media.id,
                    )
                }
            }

        // The full library and watchlist are also passed through unchanged next to the derived
        // rows.
        HomeState(
            media = library,
            continueWatching = continueMerged,
            series = resumeSeries,
            animes = resumeAnime,
            moviesToWatch = toWatch,
            recentEpisodes = recentlyCompleted,
            recentActivity = recentActivity,
            stats = stats,
            watchlist = watchlist,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeState())

    private fun progressPercent(episode: Episode): String {
        // A zero or negative duration would make the percentage meaningless or divide by zero, so
        // such episodes show "en cours".
        return if (episode.durationMs > 0) {
            // Integer division truncates: 1,500,000 ms of 2,700,000 gives 55, shown as "55 %".
            // Progress past the duration is clamped to 100.
            val pct = (episode.progressMs * 100 / episode.durationMs).coerceIn(0, 100)
            "$pct %"
        } else {
            "en cours"
        }
    }

    private fun eventLabel(event: WatchEvent): String {
        // Used as an expression without else, so every WatchEventType needs a branch here or the
        // code stops compiling.
        val action = when (event.type) {
            WatchEventType.PLAY -> "Lecture"
            WatchEventType.COMPLETED -> "Terminé"
            WatchEventType.PROGRESS -> "Progression"
            WatchEventType.PAUSE -> "Pause"
            WatchEventType.STOPPED -> "Arrêté"
            WatchEventType.SEEK -> "Déplacement"
        }
        // Any source other than DETECTION is labelled "manuel".
        val source = if (event.source == ProgressSource.DETECTION) "détection" else "manuel"
        return "$action · $source"
    }
}
