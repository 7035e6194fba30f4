/*
 * Bordered cards for the detection screen: an info notice, a stored match between a detected title
 * and a library entry, and a manual-linking hint. Only MatchCard shows data. It reads one
 * MediaMatch and asks DetectionViewModel to delete it.
 */
package sh.dispro.tv.ui.screens.detection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import sh.dispro.tv.domain.model.DetectionSource
import sh.dispro.tv.domain.model.MediaMatch
import sh.dispro.tv.ui.components.BorderedCard
import sh.dispro.tv.ui.components.Kicker
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.theme.BrandPalette

/** Carte d'information discrète. */
@Composable
internal fun ComingSoonCard(message: String = "La détection automatique est encore en test : vérifie les épisodes validés sur leur fiche.") {
    // The default message can be replaced by the caller for other notices.
    BorderedCard {
        Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Kicker("info")
            MutedText(message)
        }
    }
}

/** Correspondance enregistrée entre un titre détecté et une fiche ; supprimable. */
@Composable
internal fun MatchCard(match: MediaMatch, viewModel: DetectionViewModel, palette: BrandPalette) {
    BorderedCard {
        Row(
            Modifier.fillMaxWidth().padding(13.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The source label comes from the match's package name through
                // DetectionSource.fromPackage, tinted with the palette's cyan.
                Text(DetectionSource.fromPackage(match.packageName).label, color = palette.cyan, style = MaterialTheme.typography.labelMedium)
                Text(match.externalTitle, style = MaterialTheme.typography.titleMedium)
                // Season and episode are added only when known. A confirmed match shows
                // "confirmée" instead of a percentage. For example, season 2, episode 5 and
                // unconfirmed confidence 0.874 give "S2 · E5 · 87 %", because toInt truncates.
                val details = mutableListOf<String>()
                match.seasonNumber?.let { details += "S$it" }
                match.episodeNumber?.let { details += "E$it" }
                details += if (match.confirmed) "confirmée" else "${(match.confidence * 100).toInt()} %"
                MutedText(details.joinToString(" · "))
            }
            // Deletion is sent straight to the view model, with no confirmation step.
            TextButton(onClick = { viewModel.deleteMatch(match.id) }) {
                Text("Supprimer", color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

/** Rappelle comment lier un titre à une fiche à la main. */
@Composable
internal fun ManualMatchCard() {
    // Static text with no parameters and no state.
    BorderedCard {
        Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Kicker("liaison manuelle")
            MutedText("Un titre non reconnu ? Ajoute la fiche dans la bibliothèque avec le même titre : la prochaine lecture y sera liée.")
        }
    }
}
