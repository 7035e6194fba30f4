/*
 * Renders a form for creating or editing one media entry, driven entirely by MediaEditViewModel's
 * state flow. Each input sends a copy of the state with one field changed through
 * viewModel.update, and the screen recomposes from the collected state, so the composable holds no
 * form values of its own. Poster picking goes through the system document picker into setPoster.
 * Saving calls save, and the screen leaves through onBack once state.saved becomes true. While
 * state.loading is true, only a placeholder is drawn, and several sections appear or disappear
 * depending on the entry type, editing mode and error state.
 */
package sh.dispro.tv.ui.screens.edit

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material.icons.rounded.Save
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import java.io.File
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.ui.components.BorderedCard
import sh.dispro.tv.ui.components.Kicker
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.RatingStars
import sh.dispro.tv.ui.theme.LocalBrandPalette

/**
 * viewModel defaults to a Hilt-provided instance scoped to the nearest ViewModelStoreOwner, and
 * callers may pass their own instance.
 */
@Composable
fun MediaEditScreen(
    onBack: () -> Unit,
    viewModel: MediaEditViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and every
    // read of state below recomposes when the form changes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val brand = LocalBrandPalette.current
    // OpenDocument hands back null when the user cancels the picker, so only a real pick reaches
    // setPoster. The launcher is remembered before the loading early return, so it exists in both
    // states, and both poster controls below reuse it.
    val posterLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri != null) viewModel.setPoster(uri)
    }

    // Keyed on saved, the effect restarts whenever that flag changes, so onBack runs once when a
    // save completes. If saved is already true when the screen first composes, it navigates back
    // at once.
    LaunchedEffect(state.saved) {
        if (state.saved) onBack()
    }

    // Returning early keeps the whole form out of composition until loading finishes, while the
    // launcher and effect above stay registered.
    if (state.loading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { Text("Chargement…", color = brand.muted) }
        return
    }

    // imePadding shrinks the list by the keyboard's height, so lower fields such as the synopsis
    // can still be scrolled above the keyboard. The 40dp bottom padding leaves room under the save
    // button.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        contentPadding = PaddingValues(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The heading switches between edit and creation wording based on state.isEditing.
        item {
            Column {
                Kicker("fiche")
                Spacer(Modifier.height(4.dp))
                Text(
                    text = if (state.isEditing) "Modifier la fiche" else "Nouvelle fiche",
                    style = MaterialTheme.typography.displaySmall,
                )
            }
        }

        item {
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A fixed width of 112dp with a 2:3 aspect ratio gives a 168dp-tall poster slot.
                // Tapping it opens the picker filtered to image MIME types, the same as the text
                // button beside it.
                Box(
                    modifier = Modifier
                        .width(112.dp)
                        .aspectRatio(2f / 3f)
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(3.dp))
                        .border(1.dp, brand.line, RoundedCornerShape(3.dp))
                        .clickable { posterLauncher.launch(arrayOf("image/*")) },
                    contentAlignment = Alignment.Center,
                ) {
                    // posterUri is read as a path on the local file system, not as a content URI.
                    // The image is drawn only when the string is non-blank and the file exists;
                    // otherwise the icon placeholder is shown. The !! operators lean on the
                    // isNullOrBlank check just before them.
                    if (!state.posterUri.isNullOrBlank() && File(state.posterUri!!).exists()) {
                        AsyncImage(
                            model = File(state.posterUri!!),
                            contentDescription = "Affiche",
                            modifier = Modifier.matchParentSize(),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Rounded.Image, contentDescription = null, tint = brand.muted)
                            Text("Affiche", color = brand.muted, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    MutedText("Affiche locale copiée dans l'application. Elle sera incluse dans la sauvegarde JSON.")
                    TextButton(onClick = { posterLauncher.launch(arrayOf("image/*")) }) {
                        Text("Choisir une image", color = brand.cyan)
                    }
                    // This check is looser than the one used for the preview. Any non-null
                    // posterUri shows the remove button, even a blank one or a path whose file is
                    // gone while the placeholder is drawn.
                    if (state.posterUri != null) {
                        TextButton(onClick = viewModel::removePoster) {
                            Text("Retirer l'affiche", color = brand.muted)
                        }
                    }
                }
            }
        }

        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The when over MediaType is used as an expression, so it must be exhaustive.
                // Adding a constant to the enum will not compile until it gets a label here.
                // Changing the type also changes which sections below are emitted.
                for (type in MediaType.entries) {
                    FilterChip(
                        selected = state.type == type,
                        onClick = { viewModel.update { it.copy(type = type) } },
                        label = {
                            Text(
                                when (type) {
                                    MediaType.MOVIE -> "Film"
                                    MediaType.SERIES -> "Série"
                                    MediaType.ANIME -> "Anime"
                                },
                                style = MaterialTheme.typography.labelMedium,
                            )
                        },
                        shape = MaterialTheme.shapes.extraSmall,
                    )
                }
            }
        }

        // Season and episode counts can only be entered when creating a series or anime; in edit
        // mode they are never shown. Each change keeps only digits and then truncates. For
        // example, typing "1a23" in seasons becomes "123" and then "12", so seasons are capped at
        // 99 and episodes per season at 999. Pasted text is filtered the same way, and an empty
        // string is allowed.
        if (state.type != MediaType.MOVIE && !state.isEditing) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedTextField(
                        value = state.seasonCount,
                        onValueChange = { v ->
                            viewModel.update { it.copy(seasonCount = v.filter { c -> c.isDigit() }.take(2)) }
                        },
                        modifier = Modifier.weight(1f),
                        label = { Text("Saisons") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                        ),
                    )
                    OutlinedTextField(
                        value = state.episodesPerSeason,
                        onValueChange = { v ->
                            viewModel.update { it.copy(episodesPerSeason = v.filter { c -> c.isDigit() }.take(3)) }
                        },
                        modifier = Modifier.weight(1f),
                        label = { Text("Épisodes / saison") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                        ),
                    )
                }
                MutedText(
                    "Tous les épisodes seront créés automatiquement (S01E01 → S01E12, etc.) et tu pourras les cocher un par un, comme dans TV Time. Aucune API de catalogue n'est utilisée : c'est toi qui indiques le nombre.",
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
        }

        // The status chips follow the same pattern as the type chips: the exhaustive when needs a
        // label for each WatchStatus, and a tap writes that status into the state.
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for (status in WatchStatus.entries) {
                    FilterChip(
                        selected = state.status == status,
                        onClick = { viewModel.update { it.copy(status = status) } },
                        label = {
                            Text(
                                when (status) {
                                    WatchStatus.NOT_WATCHED -> "Non vu"
                                    WatchStatus.WATCHING -> "En cours"
                                    WatchStatus.WATCHED -> "Vu"
                                },
                                style = MaterialTheme.typography.labelMedium,
                            )
                        },
                        shape = MaterialTheme.shapes.extraSmall,
                    )
                }
            }
        }

        // The title is stored exactly as typed, with no trimming or filtering at this layer.
        item {
            OutlinedTextField(
                value = state.title,
                onValueChange = { v -> viewModel.update { it.copy(title = v) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Titre français") },
                singleLine = true,
            )
        }
        item {
            OutlinedTextField(
                value = state.originalTitle,
                onValueChange = { v -> viewModel.update { it.copy(originalTitle = v) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Titre original") },
                singleLine = true,
            )
        }

        // The year keeps at most four digits, so pasting "20245" leaves "2024". durationMinutes
        // keeps every digit typed, with no length cap.
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(
                    value = state.year,
                    onValueChange = { v -> viewModel.update { it.copy(year = v.filter { c -> c.isDigit() }.take(4)) } },
                    modifier = Modifier.weight(1f),
                    label = { Text("Année") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                    ),
                )
                OutlinedTextField(
                    value = state.durationMinutes,
                    onValueChange = { v -> viewModel.update { it.copy(durationMinutes = v.filter { c -> c.isDigit() }) } },
                    modifier = Modifier.weight(1f),
                    label = { Text("Durée (min)") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                    ),
                )
            }
            // The helper text follows the current type: a movie's duration covers the whole film,
            // while for a series or anime it is per episode.
            if (state.type == MediaType.MOVIE) {
                MutedText(
                    "Durée du film. Laisse vide si elle est inconnue.",
                    modifier = Modifier.padding(top = 4.dp),
                )
            } else {
                MutedText(
                    "Durée indicative par épisode. Laisse vide si elle est inconnue.",
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
        }

        item {
            OutlinedTextField(
                value = state.platform,
                onValueChange = { v -> viewModel.update { it.copy(platform = v) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Plateforme") },
                singleLine = true,
            )
        }
        // Genres stay a single raw string here; the label asks for commas, but nothing in this
        // screen splits the text.
        item {
            OutlinedTextField(
                value = state.genres,
                onValueChange = { v -> viewModel.update { it.copy(genres = v) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Genres, séparés par des virgules") },
                singleLine = true,
            )
        }
        // The synopsis is multi-line: it grows from four to eight visible lines, then scrolls
        // inside the field.
        item {
            OutlinedTextField(
                value = state.synopsis,
                onValueChange = { v -> viewModel.update { it.copy(synopsis = v) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Synopsis") },
                minLines = 4,
                maxLines = 8,
            )
        }

        // The favorite switch and the rating both write straight into the state through update,
        // like the text fields.
        item {
            BorderedCard {
                Column(
                    modifier = Modifier.padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column {
                            Text("Favori", style = MaterialTheme.typography.titleMedium)
                            MutedText("Épinglé dans la bibliothèque")
                        }
                        Switch(
                            checked = state.isFavorite,
                            onCheckedChange = { v -> viewModel.update { it.copy(isFavorite = v) } },
                        )
                    }
                    Text("Note personnelle", color = brand.muted, style = MaterialTheme.typography.labelSmall)
                    // Whatever value RatingStars reports is stored unchanged in state.rating.
                    RatingStars(
                        rating = state.rating,
                        onRating = { r -> viewModel.update { it.copy(rating = r) } },
                    )
                }
            }
        }

        // The error row is emitted only when error is non-null, so no empty gap appears otherwise.
        state.error?.let { message ->
            item {
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

        // While state.saving is true, the button is disabled and its label changes, so further
        // taps do not call save again. Leaving the screen after a successful save is handled by
        // the LaunchedEffect on state.saved, not here.
        item {
            Button(
                onClick = viewModel::save,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.saving,
                shape = MaterialTheme.shapes.small,
            ) {
                Icon(Icons.Rounded.Save, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text(if (state.saving) "Enregistrement…" else "Enregistrer la fiche")
            }
        }
    }
}
