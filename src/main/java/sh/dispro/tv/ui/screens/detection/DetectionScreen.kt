/*
 * Renders the detection screen as one scrolling lazy list. It holds a card for toggling automatic
 * detection and checking notification access, then the active playback sessions and the saved
 * matches, each with a placeholder card when empty. DetectionScreen observes three view-model
 * flows (state, matches, settings), so any emission recomposes the list. User actions go back
 * through view-model calls or the onAddMedia callback. SessionCard turns one DetectedSession into
 * a title, an inferred series, audio metadata, episode and progress details, the linked-entry
 * status and the reporting package.
 */
package sh.dispro.tv.ui.screens.detection

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import sh.dispro.tv.core.util.TextNormalizer
import sh.dispro.tv.detection.DetectedSession
import sh.dispro.tv.ui.components.BorderedCard
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.OutlineAction
import sh.dispro.tv.ui.components.SectionHeader
import sh.dispro.tv.ui.theme.LocalBrandPalette

@Composable
fun DetectionScreen(onAddMedia: () -> Unit, viewModel: DetectionViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so these
    // values stop updating when the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val matches by viewModel.matches.collectAsStateWithLifecycle()
    val settings by viewModel.settings.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val palette = LocalBrandPalette.current

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { ComingSoonCard() }

        item {
            BorderedCard {
                Column(Modifier.padding(15.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text("Détection automatique", style = MaterialTheme.typography.titleMedium)
                            MutedText(if (settings.detectionEnabled) "Active" else "Désactivée")
                        }
                        // The switch position comes from settings.detectionEnabled rather than
                        // local state, so it visibly flips only after the view model's settings
                        // flow emits the new value.
                        Switch(checked = settings.detectionEnabled, onCheckedChange = viewModel::setDetection)
                    }
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Label and colour both come from the same state.notificationAccess flag,
                        // so granted access shows in the success colour and missing access in the
                        // theme's error colour.
                        Text(
                            if (state.notificationAccess) "Accès notifications accordé" else "Accès notifications manquant",
                            color = if (state.notificationAccess) palette.success else MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Opens the system page for notification listener permissions. This screen
                        // does not re-check access on return, so the status row changes only when
                        // state emits a new notificationAccess value, for example after
                        // Actualiser.
                        TextButton(onClick = {
                            context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                        }) { Text("Autoriser", color = palette.cyan) }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlineAction("Actualiser", onClick = { viewModel.refresh() })
                        OutlineAction("Ajouter une fiche", onClick = onAddMedia)
                    }
                }
            }
        }

        item {
            SectionHeader("en direct", "Sessions actives (${state.sessions.size})")
        }
        // Lazy list keys must be unique, so two sessions sharing a sessionKey would make Compose
        // throw when it lays out these items.
        if (state.sessions.isEmpty()) item { ComingSoonCard("Aucune lecture active détectée.") }
        else items(state.sessions, key = { it.sessionKey }) { session -> SessionCard(session) }

        item {
            SectionHeader("liaisons", "Correspondances enregistrées (${matches.size})")
        }
        // The same uniqueness rule applies to match ids. The view model is passed down so each
        // card can act on its own match.
        if (matches.isEmpty()) item { ComingSoonCard("Aucune liaison manuelle n'a encore été enregistrée.") }
        else items(matches, key = { it.id }) { match -> MatchCard(match, viewModel, palette) }

        item { ManualMatchCard() }
    }
}

@Composable
private fun SessionCard(session: DetectedSession) {
    val palette = LocalBrandPalette.current
    BorderedCard {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(13.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(session.source.label, color = palette.cyan, style = MaterialTheme.typography.labelMedium)
                Text(
                    if (session.isPlaying) "LECTURE" else "PAUSE",
                    color = if (session.isPlaying) palette.success else palette.muted,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Text(
                text = session.cleanTitle ?: session.rawTitle ?: "Titre non exposé par le lecteur",
                style = MaterialTheme.typography.titleMedium
            )
            session.seriesTitle?.let { series ->
                if (TextNormalizer.normalize(series) != TextNormalizer.normalize(session.cleanTitle ?: "")) {
                    MutedText("Série déduite : $series")
                }
            }
            // The line appears when either field has text, and a null field is shown as a dash.
            if (!session.artist.isNullOrBlank() || !session.album.isNullOrBlank()) {
                MutedText("Artiste : ${session.artist ?: "—"} · Album : ${session.album ?: "—"}")
            }
            // Built in order: season, episode, then progress. Season 2, episode 5, position 125000
            // ms and duration 3600000 ms give "S2 · E5 · 2 min / 60 min".
            val details = mutableListOf<String>()
            session.season?.let { details += "S$it" }
            session.episode?.let { details += "E$it" }
            // Integer division truncates to whole minutes, and a duration of zero or less is
            // treated as unknown rather than divided.
            if (session.durationMs > 0) details += "${session.positionMs / 60_000} min / ${session.durationMs / 60_000} min"
            else details += "durée inconnue"
            MutedText(details.joinToString(" · "))
            session.matchedMediaTitle?.let { MutedText("Fiche liée : $it") }
            // This hint is the counterpart of the linked-entry line above, so exactly one of the
            // two is shown for each session.
            if (session.matchedMediaTitle == null) {
                Text(
                    "Aucune fiche correspondante. Ajoute la série une fois dans la bibliothèque : BingeMark reconnaîtra ensuite les épisodes par leur titre.",
                    color = palette.muted,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // Shows the package that reported the session in a faint monospace font, below all the
            // other details.
            Text(
                text = session.packageName,
                color = palette.faint,
                style = MaterialTheme.typography.labelSmall,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}
