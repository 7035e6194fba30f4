/*
 * Renders one season as a card with a clickable header showing watched and total episode counts.
 * The expanded flag is owned by the caller, and the header only reports taps through onToggle.
 * When expanded, the card shows season-wide actions and then one row per episode in the order
 * given. The card changes no data itself: every action goes out through a callback, with the
 * episode or episode id where one applies.
 */
package sh.dispro.tv.ui.screens.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Season
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.ui.components.BorderedCard
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.theme.LocalBrandPalette

/** Carte d'une saison : en-tête repliable, actions de saison et liste des épisodes. */
@Composable
fun SeasonCard(
    season: Season,
    episodes: List<Episode>,
    expanded: Boolean,
    onToggle: () -> Unit,
    onAddEpisode: () -> Unit,
    onEditEpisode: (Episode) -> Unit,
    onDeleteEpisode: (Episode) -> Unit,
    onDeleteSeason: () -> Unit,
    onResetSeason: () -> Unit,
    onGenerateEpisodes: () -> Unit,
    onSetEpisodeWatched: (String, Boolean) -> Unit,
    onSetSeasonWatched: (Boolean) -> Unit,
    onAdvance: (Episode) -> Unit,
) {
    val palette = LocalBrandPalette.current
    // Only WATCHED counts, so WATCHING episodes are excluded. For example, 3 watched out of 10
    // shows "3 / 10 épisodes vus".
    val watched = episodes.count { it.status == WatchStatus.WATCHED }
    // An empty season is never allWatched. Its bulk button therefore offers "Tout marquer vu" and
    // sends true.
    val allWatched = episodes.isNotEmpty() && watched == episodes.size
    BorderedCard {
        Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The whole header row is the toggle target, not just the arrow icon.
            Row(
                Modifier.fillMaxWidth().clickable(onClick = onToggle),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    // For example, "Saison 2 · Finale", or "Saison 2" when the title is null. An
                    // empty title still adds the separator.
                    Text(
                        "Saison ${season.seasonNumber}" + (season.title?.let { " · $it" } ?: ""),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    MutedText("$watched / ${episodes.size} épisodes vus")
                }
                // The icon is decorative with no content description; the clickable row carries
                // the action.
                Icon(if (expanded) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore, contentDescription = null, tint = palette.muted)
            }
            if (expanded) {
                // Horizontal scrolling keeps all five action buttons reachable when they are wider
                // than the card.
                Row(Modifier.horizontalScroll(rememberScrollState())) {
                    // Sends the opposite of allWatched. A fully watched season is marked
                    // unwatched, and any other season is marked watched.
                    TextButton(onClick = { onSetSeasonWatched(!allWatched) }) {
                        Text(if (allWatched) "Tout marquer non vu" else "Tout marquer vu", color = palette.cyan)
                    }
                    TextButton(onClick = onAddEpisode) { Text("Ajouter un épisode", color = palette.cyan) }
                    TextButton(onClick = onGenerateEpisodes) { Text("Générer", color = palette.cyan) }
                    TextButton(onClick = onResetSeason) { Text("Réinitialiser", color = palette.muted) }
                    TextButton(onClick = onDeleteSeason) { Text("Supprimer la saison", color = MaterialTheme.colorScheme.error) }
                }
                if (episodes.isEmpty()) MutedText("Aucun épisode.")
                for (episode in episodes) {
                    val seen = episode.status == WatchStatus.WATCHED
                    // The whole row is one toggleable with Role.Checkbox, and the Checkbox has no
                    // handler of its own. This way a tap anywhere on the row reaches a single
                    // handler that receives the new value (!seen).
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .toggleable(seen, role = Role.Checkbox) { onSetEpisodeWatched(episode.id, it) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(checked = seen, onCheckedChange = null)
                        Column(Modifier.weight(1f).padding(start = 8.dp)) {
                            Text(
                                "E${episode.episodeNumber.toString().padStart(2, '0')}" + (episode.title?.let { " · $it" } ?: ""),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            // For example, 42 minutes and WATCHING give "42 min · en cours". The
                            // line is omitted when both parts are absent.
                            val info = listOfNotNull(
                                episode.durationMinutes?.let { "$it min" },
                                if (episode.status == WatchStatus.WATCHING) "en cours" else null,
                            )
                            if (info.isNotEmpty()) MutedText(info.joinToString(" · "))
                        }
                        // The advance button appears only on episodes not yet watched.
                        if (!seen) {
                            IconButton(onClick = { onAdvance(episode) }) {
                                Icon(Icons.Rounded.SkipNext, contentDescription = "Vu, épisode suivant", tint = palette.cyan)
                            }
                        }
                        // The icon buttons take their own clicks, so editing or deleting does not
                        // also toggle the row.
                        IconButton(onClick = { onEditEpisode(episode) }) {
                            Icon(Icons.Rounded.Edit, contentDescription = "Modifier l'épisode", tint = palette.muted)
                        }
                        IconButton(onClick = { onDeleteEpisode(episode) }) {
                            Icon(Icons.Rounded.Delete, contentDescription = "Supprimer l'épisode", tint = palette.muted)
                        }
                    }
                }
            }
        }
    }
}
