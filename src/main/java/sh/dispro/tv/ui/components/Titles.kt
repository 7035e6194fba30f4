/*
 * Small shared composables for screen and section titles, 2:3 poster cards and brand-coloured
 * filter chips. Each one takes a caller-supplied Modifier.
 */
package sh.dispro.tv.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.ui.theme.BrandPalette

/** Titre d'écran, avec sous-titre discret. */
@Composable
fun ScreenTitle(title: String, subtitle: String? = null, modifier: Modifier = Modifier) {
    // The caller's modifier goes on the outer Column, so it sizes and places the title and
    // subtitle as one block. The subtitle line is added only when it is non-null, so an empty
    // string still adds an empty muted line.
    Column(modifier) {
        Text(title, style = MaterialTheme.typography.displaySmall)
        if (subtitle != null) MutedText(subtitle)
    }
}

/** Titre de section dans une liste. */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier, style = MaterialTheme.typography.titleLarge)
}

/** Affiche 2:3 d'une fiche de la bibliothèque. */
@Composable
fun PosterCard(media: Media, modifier: Modifier = Modifier) {
    // fillMaxWidth comes before aspectRatio, so the height is derived from the width. For example,
    // a 120dp-wide slot gives a 180dp-tall poster.
    PosterImage(media = media, modifier = modifier.fillMaxWidth().aspectRatio(2f / 3f))
}

/** Filtre sélectionnable aux couleurs de la marque. */
@Composable
fun FilterChip(selected: Boolean, label: String, brand: BrandPalette, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The full package path picks the Material 3 chip, because this function is also named
    // FilterChip and the Material one is not imported. Unselected labels use the muted colour, and
    // selected ones use cyan on a cyan container at 12% alpha.
    androidx.compose.material3.FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label, style = MaterialTheme.typography.labelMedium) },
        modifier = modifier,
        shape = MaterialTheme.shapes.extraSmall,
        colors = FilterChipDefaults.filterChipColors(
            labelColor = brand.muted,
            selectedLabelColor = brand.cyan,
            selectedContainerColor = brand.cyan.copy(alpha = 0.12f),
        ),
    )
}
