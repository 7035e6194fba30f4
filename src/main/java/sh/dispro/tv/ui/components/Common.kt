/*
 * Shared Compose pieces that give the screens their console-like look: "// " kickers, thin
 * bordered surfaces, small outlined labels, poster artwork and media tiles. Colors come from the
 * brand palette in LocalBrandPalette, and type styles come from MaterialTheme. No component keeps
 * state. Each one draws from its parameters and sends taps back through callbacks, so the caller
 * owns values such as the current rating or whether a dialog is shown. Some pieces build on
 * others: MediaTile wraps PosterImage, and StatBlock wraps BorderedCard.
 */
package sh.dispro.tv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.ui.theme.LocalBrandPalette
import java.io.File

/** "~/BingeMark" wordmark, à la console. */
@Composable
fun Wordmark(modifier: Modifier = Modifier, subtitle: String? = null) {
    val p = LocalBrandPalette.current
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // Both texts share the headline style and the monospace family, so the cyan "~/" and the
        // name read as one word.
        Text("~/", color = p.cyan, fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Text("BingeMark", color = MaterialTheme.colorScheme.onBackground, fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        // Only a null subtitle is skipped. An empty string still adds the 10dp spacer.
        if (subtitle != null) {
            Spacer(Modifier.width(10.dp))
            Text(subtitle, color = p.muted, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** Kicker "// …" suivi d'un titre, avec action optionnelle en fin de ligne. */
@Composable
fun SectionHeader(
    kicker: String,
    title: String,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null,
) {
    // SpaceBetween pushes the trailing slot to the far end, and Bottom alignment lines it up with
    // the bottom of the title rather than the kicker.
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Bottom) {
        Column {
            Text("// $kicker", color = LocalBrandPalette.current.cyan, style = MaterialTheme.typography.labelSmall)
            Spacer(Modifier.height(3.dp))
            Text(title, style = MaterialTheme.typography.headlineSmall)
        }
        trailing?.invoke()
    }
}

/** Surface arrondie à liseré, cliquable si onClick est fourni. */
@Composable
fun BorderedCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Clipping comes before the background, so the fill is cut to the rounded corners. The border
    // is then drawn on top using the same shape.
    val base = modifier
        .clip(RoundedCornerShape(4.dp))
        .background(MaterialTheme.colorScheme.surface)
        .border(1.dp, LocalBrandPalette.current.line, RoundedCornerShape(4.dp))
    // The click modifier is added only when onClick is given, so display-only cards get no ripple
    // or click semantics. Because the clip comes first, the ripple also keeps the rounded shape.
    Box(
        modifier = if (onClick != null) base.clickable(onClick = onClick) else base,
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}

/** Pastille de statut (VU / EN COURS / NON VU). */
@Composable
fun StatusPill(status: WatchStatus, modifier: Modifier = Modifier) {
    val p = LocalBrandPalette.current
    // This when has no else, so adding a WatchStatus value needs a matching label and color here.
    // The border uses the same color at 55% alpha.
    val (label, color) = when (status) {
        WatchStatus.WATCHED -> "VU" to p.success
        WatchStatus.WATCHING -> "EN COURS" to p.cyan
        WatchStatus.NOT_WATCHED -> "NON VU" to p.muted
    }
    Text(
        text = label,
        modifier = modifier
            .border(1.dp, color.copy(alpha = 0.55f), RoundedCornerShape(2.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = color,
        style = MaterialTheme.typography.labelSmall,
    )
}

/**
 * Uses the same uppercase labels as the fallback in PosterImage. Unlike StatusPill, the color does
 * not change with the value: the border is always lineStrong and the text is always muted.
 */
@Composable
fun TypePill(type: MediaType, modifier: Modifier = Modifier) {
    val p = LocalBrandPalette.current
    val label = when (type) {
        MediaType.MOVIE -> "FILM"
        MediaType.SERIES -> "SÉRIE"
        MediaType.ANIME -> "ANIME"
    }
    Text(
        text = label,
        modifier = modifier
            .border(1.dp, p.lineStrong, RoundedCornerShape(2.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = p.muted,
        style = MaterialTheme.typography.labelSmall,
    )
}

/** Affiche : image locale si disponible, sinon aplat cyan/violet aux initiales. */
@Composable
fun PosterImage(
    media: Media,
    modifier: Modifier = Modifier,
    showType: Boolean = true,
) {
    val p = LocalBrandPalette.current
    // A file is used only if posterUri is non-null, not blank and names a file that exists when
    // this runs. For example, "" or the path of a deleted file gives null, which selects the
    // initials fallback.
    val file = media.posterUri?.takeIf { it.isNotBlank() }?.let { File(it).takeIf(File::exists) }
    // The gradient is painted in both branches, so it shows anywhere the image itself does not
    // draw.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(3.dp))
            .background(
                Brush.linearGradient(
                    listOf(p.cyan.copy(alpha = 0.20f), p.violet.copy(alpha = 0.18f), MaterialTheme.colorScheme.surface),
                )
            ),
    ) {
        if (file != null) {
            AsyncImage(
                model = file,
                contentDescription = "Affiche de ${media.title}",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
            )
            // dégradé bas pour lisibilité des libellés superposés
            Box(
                Modifier
                    .matchParentSize()
                    .background(Brush.verticalGradient(0.55f to Color.Transparent, 1f to Color.Black.copy(alpha = 0.72f)))
            )
        } else {
            Column(Modifier.align(Alignment.Center).padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // Takes the first two characters of the title. For example, "Dune" gives "DU", a
                // one-letter title gives one letter and an empty title gives empty text.
                val initials = media.title.take(2).uppercase()
                Text(initials, color = p.cyan.copy(alpha = 0.9f), style = MaterialTheme.typography.displaySmall)
                if (showType) {
                    Spacer(Modifier.height(4.dp))
                    // Repeats the TypePill mapping, so the two lists of labels must be kept in
                    // step.
                    val typeLabel = when (media.type) {
                        MediaType.MOVIE -> "FILM"; MediaType.SERIES -> "SÉRIE"; MediaType.ANIME -> "ANIME"
                    }
                    Text(typeLabel, color = p.muted, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
        // The title and year overlay appear only over a real image, where the dark bottom gradient
        // keeps them readable. The fallback shows initials instead.
        if (file != null) {
            Column(Modifier.align(Alignment.BottomStart).padding(8.dp), horizontalAlignment = Alignment.Start) {
                Text(media.title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
                // A year of 0 is treated like null and hidden, so 0 is never printed as a year.
                if (!media.year.isNullOrZero()) Text(media.year.toString(), color = p.muted, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

private fun Int?.isNullOrZero(): Boolean = this == null || this == 0

/**
 * Tuile d'affiche (2:3) avec titre, libellé de progression (ou type à défaut)
 * et marque de favori.
 */
@Composable
fun MediaTile(
    media: Media,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    progressLabel: String? = null,
) {
    // The whole column is clickable, so the poster, title and label row respond to the same tap.
    Column(
        modifier = modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // showType is false because the row below already shows the type when there is no progress
        // label. With a 2:3 ratio, a 120dp-wide tile gets a 180dp-tall poster.
        PosterImage(media = media, modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f), showType = false)
        Spacer(Modifier.height(7.dp))
        Text(
            text = media.title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium,
        )
        Row(
            Modifier.fillMaxWidth().padding(top = 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A non-null progressLabel always wins. Otherwise the type is shown in title case, not
            // the uppercase used by the pills.
            val label = progressLabel ?: when (media.type) {
                MediaType.MOVIE -> "Film"; MediaType.SERIES -> "Série"; MediaType.ANIME -> "Anime"
            }
            Text(label, color = LocalBrandPalette.current.muted, style = MaterialTheme.typography.labelSmall)
            // SpaceBetween places the favorite star at the right end of the row. When the media is
            // not a favorite, the label sits alone.
            if (media.isFavorite) {
                Icon(Icons.Rounded.Star, contentDescription = "Favori", modifier = Modifier.size(13.dp), tint = LocalBrandPalette.current.violet)
            }
        }
    }
}

@Composable
fun EmptyState(title: String, message: String, modifier: Modifier = Modifier, action: @Composable (() -> Unit)? = null) {
    val p = LocalBrandPalette.current
    Column(
        modifier
            .fillMaxWidth()
            .border(1.dp, p.line, RoundedCornerShape(4.dp))
            .padding(22.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text("// vide", color = p.muted, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(6.dp))
        Text(title, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(4.dp))
        Text(message, color = p.muted, style = MaterialTheme.typography.bodyMedium)
        // The 12dp spacer is added only together with an action, so messages without an action end
        // without extra bottom space.
        if (action != null) { Spacer(Modifier.height(12.dp)); action() }
    }
}

/** Étoiles 1..5 tapables, plus un tap sur la note courante pour effacer. */
@Composable
fun RatingStars(rating: Int?, onRating: (Int?) -> Unit, modifier: Modifier = Modifier) {
    val p = LocalBrandPalette.current
    Row(modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        for (i in 1..5) {
            // Star i is filled when the rating is at least i. For example, a rating of 3 fills
            // stars 1 to 3, and null counts as 0, so every star is outlined.
            val filled = (rating ?: 0) >= i
            // The size comes before the click modifier and the padding after it. This gives a 26dp
            // touch target with the icon drawn in the inner 20dp.
            Icon(
                imageVector = if (filled) Icons.Rounded.Star else Icons.Rounded.StarBorder,
                contentDescription = "$i étoiles",
                modifier = Modifier
                    .size(26.dp)
                    .clickable {
                        // Tapping the star equal to the current rating sends null. For example,
                        // with rating 3, tapping 3 clears it and tapping 4 sends 4. The stars
                        // change only after the caller passes the new rating back in.
                        val next = if (rating == i) null else i
                        onRating(next)
                    }
                    .padding(3.dp),
                tint = if (filled) p.violet else p.faint,
            )
        }
    }
}

@Composable
fun StatBlock(value: String, label: String, modifier: Modifier = Modifier) {
    // Passes null for onClick, so stat blocks are never clickable.
    BorderedCard(modifier, onClick = null) {
        Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.Start) {
            Text(value, style = MaterialTheme.typography.headlineMedium)
            Text(label, color = LocalBrandPalette.current.muted, style = MaterialTheme.typography.labelSmall)
        }
    }
}

@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String = "Confirmer",
    destructive: Boolean = false,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val p = LocalBrandPalette.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onConfirm(); onDismiss() }) {
                // A destructive action shows its label in the theme's error color, and a normal
                // one in the primary color.
                Text(confirmLabel, color = if (destructive) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Annuler") } },
        title = { Text(title) },
        text = { Text(message) },
        containerColor = MaterialTheme.colorScheme.surface,
        titleContentColor = MaterialTheme.colorScheme.onSurface,
        textContentColor = p.muted,
    )
}

@Composable
fun OutlineAction(label: String, onClick: () -> Unit) {
    // A convenience overload for call sites without a modifier. It forwards the empty Modifier.
    OutlineAction(label, onClick, Modifier)
}

/** Bouton secondaire à liseré. */
@Composable
fun OutlineAction(label: String, onClick: () -> Unit, modifier: Modifier) {
    val p = LocalBrandPalette.current
    // The 3dp corners and lineStrong border replace the default outlined-button look so it matches
    // the pills and cards.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(3.dp),
        border = BorderStroke(1.dp, p.lineStrong),
    ) {
        Text(label, style = MaterialTheme.typography.labelLarge)
    }
}

/** Filet séparateur subtil. */
@Composable
fun DividerLine(modifier: Modifier = Modifier) {
    val p = LocalBrandPalette.current
    // Draws a 1dp filled box in the line color instead of a Material divider, so it uses the
    // palette and does not depend on theme divider settings.
    Box(modifier.fillMaxWidth().height(1.dp).background(p.line))
}

@Composable
fun Kicker(text: String, modifier: Modifier = Modifier) {
    val p = LocalBrandPalette.current
    // Uses the same "// " prefix, cyan color and label style as the kicker line in SectionHeader,
    // for use where a full header is not wanted.
    Text("// $text", modifier = modifier, color = p.cyan, style = MaterialTheme.typography.labelSmall)
}

@Composable
fun MutedText(text: String, modifier: Modifier = Modifier) {
    val p = LocalBrandPalette.current
    // Uses the body style and muted palette color, matching the message text in EmptyState.
    Text(text, modifier = modifier, color = p.muted, style = MaterialTheme.typography.bodyMedium)
}
