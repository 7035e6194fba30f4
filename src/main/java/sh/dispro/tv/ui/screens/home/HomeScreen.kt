/*
 * Renders the home dashboard as one vertical lazy list driven by the state flow of an injected
 * HomeViewModel. A header with today's French date and two rows of stat tiles are always present.
 * Each later section is added only when its list in the state is non-empty, or, for the
 * empty-state prompt, when the state flags the library as empty. Horizontal sections nest a
 * LazyRow inside one outer item, while recent episodes and activity add one outer item per entry.
 * Taps report a media id through onOpenMedia, and the other navigation is left to the caller's
 * callbacks.
 */
package sh.dispro.tv.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import sh.dispro.tv.ui.components.EmptyState
import sh.dispro.tv.ui.components.Kicker
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.SectionHeader
import sh.dispro.tv.ui.components.StatBlock
import sh.dispro.tv.ui.theme.LocalBrandPalette
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Écran d'accueil :
 *  - Salutation + tiles de stats
 *  - Sections en cours, séries, animes, films à voir
 *  - Épisodes vus et activité récente
 *
 * Empty state si la lib est vide : explique + CTA "Ajouter une première fiche".
 */
@Composable
fun HomeScreen(
    onOpenMedia: (String) -> Unit,
    onOpenLibrary: () -> Unit,
    onAdd: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    // Read through a delegate, so every new emission recomposes this screen; collection pauses
    // while the lifecycle is below started.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val palette = LocalBrandPalette.current

    // Formatted again on every recomposition from the device clock, with the full weekday name,
    // day number and full month name in French.
    val today = SimpleDateFormat("EEEE d MMMM", Locale.FRANCE).format(Date())

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 18.dp, end = 18.dp, top = 8.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        // Header
        item {
            Column {
                Kicker("tableau de bord")
                Spacer(Modifier.height(4.dp))
                Text("Bonjour.", style = MaterialTheme.typography.displaySmall)
                // Only the first character is uppercased, because French weekday names from this
                // formatter start lowercase.
                MutedText(today.replaceFirstChar { it.uppercase() })
            }
        }

        // Stats row
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each tile has weight 1f, so the two tiles split the row width equally after the
                // 8.dp gap.
                StatBlock(
                    value = state.stats.moviesWatched.toString(),
                    label = "films vus",
                    modifier = Modifier.weight(1f),
                )
                StatBlock(
                    value = state.stats.episodesWatched.toString(),
                    label = "épisodes vus",
                    modifier = Modifier.weight(1f),
                )
            }
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                StatBlock(
                    value = state.stats.seriesTracked.toString(),
                    label = "séries suivies",
                    modifier = Modifier.weight(1f),
                )
                // Minutes are turned into an hours label by formatHours, so 125 shows as "2 h 05".
                StatBlock(
                    value = formatHours(state.stats.knownWatchMinutes),
                    label = "temps connu",
                    modifier = Modifier.weight(1f),
                )
            }
        }

        // Empty state
        if (state.isEmpty) {
            // Shown below the stat rows rather than replacing them; its button calls onAdd, like
            // the add button of the movies-to-watch section.
            item {
                EmptyState(
                    title = "Ta bibliothèque est vide",
                    message = "Ajoute un film, une série ou un anime. Les fiches restent disponibles hors ligne.",
                    action = {
                        TextButton(onClick = onAdd) {
                            Text("Ajouter une première fiche", color = palette.cyan)
                        }
                    },
                )
            }
        }

        // Continue watching
        if (state.continueWatching.isNotEmpty()) {
            item {
                SectionHeader(kicker = "en cours", title = "Continuer à regarder") {
                    TextButton(onClick = onOpenLibrary) {
                        Text("Tout voir", color = palette.cyan)
                    }
                }
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The key joins the media id with the episode id, or uses the media id alone
                    // when there is no episode, so different episodes of one media stay distinct;
                    // two entries for the same media without an episode would share a key.
                    items(
                        state.continueWatching,
                        key = { it.media.id + (it.episode?.id ?: "") },
                    ) { entry ->
                        ContinueWatchingItem(entry, onOpenMedia)
                    }
                }
            }
        }

        // Séries
        if (state.series.isNotEmpty()) {
            item {
                SectionHeader(kicker = "séries", title = "Séries en cours") {
                    TextButton(onClick = onOpenLibrary) {
                        Text("Bibliothèque", color = palette.cyan)
                    }
                }
            }
            // The whole rail is a single outer item, so it scrolls horizontally on its own while
            // the outer list moves it as one row.
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(state.series, key = { it.id }, itemContent = { MediaRailItem(it, onOpenMedia) })
                }
            }
        }

        // Animes
        if (state.animes.isNotEmpty()) {
            item {
                SectionHeader(kicker = "animes", title = "Animes")
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(state.animes, key = { it.id }, itemContent = { MediaRailItem(it, onOpenMedia) })
                }
            }
        }

        // Films à voir
        if (state.moviesToWatch.isNotEmpty()) {
            item {
                SectionHeader(kicker = "à voir", title = "Films à voir") {
                    TextButton(onClick = onAdd) {
                        Icon(Icons.Rounded.Add, contentDescription = null, tint = palette.cyan)
                        Text("Ajouter", color = palette.cyan)
                    }
                }
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(state.moviesToWatch, key = { it.id }, itemContent = { MediaRailItem(it, onOpenMedia) })
                }
            }
        }

        // Derniers épisodes vus
        if (state.recentEpisodes.isNotEmpty()) {
            item { SectionHeader(kicker = "récents", title = "Épisodes vus") }
            // Each entry is a pair destructured into media and episode and keyed by the episode
            // id, so these rows sit directly in the outer list instead of a nested rail.
            items(state.recentEpisodes, key = { it.second.id }) { (media, episode) ->
                RecentEpisodeItem(media, episode, onOpenMedia)
            }
        }

        // Activité récente
        if (state.recentActivity.isNotEmpty()) {
            item { SectionHeader(kicker = "journal", title = "Activité récente") }
            // The key is the timestamp and media id joined as text, so two activities for the same
            // media in the same millisecond would share a key.
            items(state.recentActivity, key = { it.timestamp.toString() + it.mediaId }) { activity ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenMedia(activity.mediaId) }
                        .padding(start = 14.dp, end = 14.dp, top = 10.dp, bottom = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1f gives the title column all the width left after the relative time
                    // label on the right.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(activity.title, style = MaterialTheme.typography.labelLarge, maxLines = 2)
                        MutedText(activity.subtitle)
                    }
                    // The clock is read only when this row recomposes, so the label does not
                    // advance on its own while the screen stays unchanged.
                    MutedText(relativeTime(activity.timestamp))
                }
            }
        }

        // Adds 8.dp below the last section, on top of the 28.dp bottom content padding.
        item { Spacer(Modifier.height(8.dp)) }
    }
}

/**
 * Zero or negative totals give "0 h". Otherwise whole hours are shown with non-zero minutes padded
 * to two digits: 125 gives "2 h 05", 120 gives "2 h", and 45 gives "45 min".
 */
private fun formatHours(minutes: Long): String {
    if (minutes <= 0) return "0 h"
    val h = minutes / 60
    val m = minutes % 60
    return when {
        h > 0 -> "$h h" + (if (m > 0) " ${m.toString().padStart(2, '0')}" else "")
        else -> "$m min"
    }
}

// Durée écoulée depuis l'horodatage ; au-delà d'une semaine, la date jour/mois.
private fun relativeTime(timestamp: Long): String {
    // The difference is in milliseconds, and the thresholds are one minute, hour, day and week.
    // Each branch truncates, so 5_400_000 (90 minutes) shows "1 h". A timestamp in the future
    // gives a negative difference and falls into the first branch.
    val diff = System.currentTimeMillis() - timestamp
    return when {
        diff < 60_000L -> "à l'instant"
        diff < 3_600_000L -> "${diff / 60_000L} min"
        diff < 86_400_000L -> "${diff / 3_600_000L} h"
        diff < 604_800_000L -> "${diff / 86_400_000L} j"
        else -> SimpleDateFormat("dd/MM", Locale.FRANCE).format(Date(timestamp))
    }
}
