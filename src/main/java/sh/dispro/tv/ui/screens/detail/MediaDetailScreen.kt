/*
 * Shows the detail screen for one media entry, driven by the view model's detail, watchlist and
 * message flows. While detail is null the screen shows only a loading text. After that it builds a
 * LazyColumn with a header, status chips, action buttons and rating. For anything that is not a
 * movie it adds a season section rendered through SeasonItemContent, and it always ends with a
 * delete button. Edits and deletions go through local FieldsRequest or ConfirmRequest state, which
 * opens a dialog, and the view model is called only when the user validates that dialog.
 */
package sh.dispro.tv.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.Season
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.ui.components.ConfirmDialog
import sh.dispro.tv.ui.components.FilterChip
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.OutlineAction
import sh.dispro.tv.ui.components.PosterImage
import sh.dispro.tv.ui.components.RatingStars
import sh.dispro.tv.ui.components.SectionHeader
import sh.dispro.tv.ui.components.StatusPill
import sh.dispro.tv.ui.components.TypePill
import sh.dispro.tv.ui.theme.LocalBrandPalette

/** Saisie de quelques champs texte (saison, épisode, génération). */
private class FieldsRequest(
    val title: String,
    val labels: List<String>,
    val initial: List<String>,
    val onConfirm: (List<String>) -> Unit,
)

/**
 * A pending destructive confirmation held in the screen's confirm state. Its onConfirm is handed
 * to ConfirmDialog and runs only from that dialog.
 */
private class ConfirmRequest(val title: String, val message: String, val onConfirm: () -> Unit)

/**
 * Fiche détaillée : statut, favori, note, watchlist, puis saisons et épisodes avec leurs actions.
 */
@Composable
fun MediaDetailScreen(
    onBack: () -> Unit,
    onEdit: (String) -> Unit,
    viewModel: MediaDetailViewModel = hiltViewModel(),
) {
    /**
     * collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. Flow
     * values emitted while in the background show up once the screen resumes.
     */
    val detail by viewModel.detail.collectAsStateWithLifecycle()
    val inWatchlist by viewModel.isInWatchlist.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    val palette = LocalBrandPalette.current
    /**
     * Remembered, so the same host keeps its current and queued snackbars across recompositions.
     */
    val snackbarHostState = remember { SnackbarHostState() }
    /**
     * Per-season expansion flags for SeasonItemContent. They use remember rather than
     * rememberSaveable, so they survive recomposition but reset when the screen is recreated.
     */
    val expanded = remember { mutableStateMapOf<String, Boolean>() }
    /**
     * At most one fields dialog and one confirmation can be pending. A non-null value makes the
     * dialogs at the end of this function appear.
     */
    var fields by remember { mutableStateOf<FieldsRequest?>(null) }
    var confirm by remember { mutableStateOf<ConfirmRequest?>(null) }

    /**
     * The effect is keyed on message. showSnackbar suspends until the snackbar is dismissed or
     * times out, and consumeMessage then clears the message. If a new message arrives first, the
     * old coroutine is cancelled, so consumeMessage runs only for the newest message.
     */
    LaunchedEffect(message) {
        message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.consumeMessage()
        }
    }

    /**
     * Copied to a local so it can be smart-cast: a delegated property like detail cannot be.
     */
    val current = detail
    if (current == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Chargement…", color = palette.muted) }
        return
    }
    val media = current.media
    /**
     * Typed List<Any?> because it is handed to ItemKeyAt and ItemContentTypeAt below. The key
     * lambda therefore casts each element back to Season.
     */
    val seasons: List<Any?> = current.seasons.sortedWith(SeasonNumberComparator())

    /**
     * Field values are parsed leniently. toIntOrNull turns blank or non-numeric input into null,
     * and a blank title becomes null. When editing, an unparsable number keeps the old one (for
     * example, "abc" keeps episode 3). A blank duration clears the duration. Generating with a
     * non-numeric count calls nothing.
     */
    val seasonContent = SeasonItemContent(
        items = seasons,
        detail = current,
        expanded = expanded,
        onAddEpisode = { season ->
            fields = FieldsRequest("Nouvel épisode · saison ${season.seasonNumber}", listOf("Numéro", "Titre", "Durée (min)"), listOf("", "", "")) { v ->
                viewModel.addEpisode(season.id, v[0].toIntOrNull(), v[1].ifBlank { null }, v[2].toIntOrNull())
            }
        },
        onEditEpisode = { episode ->
            fields = FieldsRequest(
                "Modifier l'épisode",
                listOf("Numéro", "Titre", "Durée (min)"),
                listOf(episode.episodeNumber.toString(), episode.title.orEmpty(), episode.durationMinutes?.toString().orEmpty()),
            ) { v ->
                viewModel.updateEpisode(episode.id, v[0].toIntOrNull() ?: episode.episodeNumber, v[1].ifBlank { null }, v[2].toIntOrNull())
            }
        },
        onDeleteEpisode = { episode ->
            confirm = ConfirmRequest("Supprimer l'épisode", "L'épisode ${episode.episodeNumber} et son suivi seront supprimés.") {
                viewModel.deleteEpisode(episode.id)
            }
        },
        onDeleteSeason = { season ->
            confirm = ConfirmRequest("Supprimer la saison", "La saison ${season.seasonNumber} et ses épisodes seront supprimés.") {
                viewModel.deleteSeason(season.id)
            }
        },
        onResetSeason = { season ->
            confirm = ConfirmRequest("Réinitialiser la saison", "Tous les épisodes de la saison ${season.seasonNumber} repasseront en non vu.") {
                viewModel.resetSeason(season.id)
            }
        },
        onGenerateEpisodes = { season ->
            fields = FieldsRequest("Générer des épisodes", listOf("Nombre d'épisodes"), listOf("")) { v ->
                v[0].toIntOrNull()?.let { viewModel.generateEpisodes(season.id, it) }
            }
        },
        onSetEpisodeWatched = viewModel::setEpisodeWatched,
        onSetSeasonWatched = viewModel::setSeasonWatched,
        onAdvance = { episode -> viewModel.advance(episode.id) },
    )

    /**
     * A Box lets the SnackbarHost overlay the bottom of the list instead of taking space in it.
     */
    Box(Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    PosterImage(media, Modifier.width(112.dp).aspectRatio(2f / 3f))
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(media.title, style = MaterialTheme.typography.headlineMedium)
                        // The original title is shown only when it exists and differs from the
                        // main title.
                        media.originalTitle?.takeIf { it != media.title }?.let { MutedText(it) }
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            TypePill(media.type)
                            StatusPill(media.status)
                        }
                        // Nulls and blank genres are dropped before joining. For example, year
                        // 2019, no platform and empty genres give just "2019".
                        MutedText(listOfNotNull(media.year?.toString(), media.platform, media.genresText.ifBlank { null }).joinToString(" · "))
                    }
                }
            }
            // The synopsis item is added only when a synopsis is present.
            media.synopsis?.let { synopsis -> item { MutedText(synopsis) } }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // There is one chip per WatchStatus entry. The when expression must be
                    // exhaustive, so a new enum entry will not compile until it gets a label here.
                    items(WatchStatus.entries) { status ->
                        FilterChip(
                            selected = media.status == status,
                            label = when (status) {
                                WatchStatus.NOT_WATCHED -> "Non vu"
                                WatchStatus.WATCHING -> "En cours"
                                WatchStatus.WATCHED -> "Vu"
                            },
                            brand = palette,
                            onClick = { viewModel.setStatus(status) },
                        )
                    }
                }
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    item {
                        OutlineAction(if (media.isFavorite) "Retirer des favoris" else "Ajouter aux favoris") {
                            // Passes the negation of the favourite state as last rendered, not a
                            // value read at click time.
                            viewModel.toggleFavorite(!media.isFavorite)
                        }
                    }
                    item {
                        OutlineAction(if (inWatchlist) "Retirer de la watchlist" else "Ajouter à la watchlist") {
                            if (inWatchlist) viewModel.removeFromWatchlist() else viewModel.addToWatchlist()
                        }
                    }
                    item { OutlineAction("Modifier") { onEdit(media.id) } }
                }
            }
            item {
                Column {
                    Text("Note personnelle", color = palette.muted, style = MaterialTheme.typography.labelSmall)
                    // Passes setRating by reference, so RatingStars decides which value is sent.
                    RatingStars(rating = media.rating, onRating = viewModel::setRating)
                }
            }

            // Every media type except MOVIE gets the season header, season cards and series reset.
            if (media.type != MediaType.MOVIE) {
                item {
                    SectionHeader("saisons", "Saisons (${seasons.size})") {
                        TextButton(onClick = {
                            fields = FieldsRequest("Nouvelle saison", listOf("Numéro", "Titre"), listOf("", "")) { v ->
                                viewModel.addSeason(v[0].toIntOrNull(), v[1].ifBlank { null })
                            }
                        }) { Text("Ajouter une saison", color = palette.cyan) }
                    }
                }
                // Keys come from season ids, so each item's state follows its season when the
                // order changes. The ids must be unique, because a lazy list rejects duplicate
                // keys. NullContentType gives every season item the same null content type.
                items(
                    count = seasons.size,
                    key = ItemKeyAt({ (it as Season).id }, seasons),
                    contentType = ItemContentTypeAt(NullContentType, seasons),
                    itemContent = { index -> seasonContent.invoke(this, index) },
                )
                item {
                    OutlineAction("Réinitialiser la série") {
                        confirm = ConfirmRequest("Réinitialiser la série", "Tous les épisodes repasseront en non vu.") { viewModel.resetSeries() }
                    }
                }
            }
            item {
                TextButton(onClick = {
                    confirm = ConfirmRequest("Supprimer la fiche", "« ${media.title} » et tout son suivi seront supprimés.") {
                        // onBack is passed to the view model rather than called here.
                        viewModel.deleteMedia(onBack)
                    }
                }) { Text("Supprimer la fiche", color = MaterialTheme.colorScheme.error) }
            }
        }
        // Declared after the LazyColumn inside the Box, so it is drawn on top of the list.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter).padding(12.dp))
    }

    /**
     * remember(request) seeds a fresh editable list from initial for each new request. Typed text
     * survives recomposition while the same request stays open. Validate sends a copy of the
     * values and then closes the dialog. Dismiss or Annuler discards the input without calling
     * onConfirm.
     */
    fields?.let { request ->
        val values = remember(request) { mutableStateListOf(*request.initial.toTypedArray()) }
        AlertDialog(
            onDismissRequest = { fields = null },
            confirmButton = {
                TextButton(onClick = { request.onConfirm(values.toList()); fields = null }) { Text("Valider") }
            },
            dismissButton = { TextButton(onClick = { fields = null }) { Text("Annuler") } },
            title = { Text(request.title) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // values is indexed by label position, so initial needs at least as many
                    // entries as labels. Only a field labelled exactly "Titre" gets the default
                    // keyboard; every other field gets a numeric one.
                    request.labels.forEachIndexed { index, label ->
                        OutlinedTextField(
                            value = values[index],
                            onValueChange = { values[index] = it },
                            label = { Text(label) },
                            singleLine = true,
                            keyboardOptions = if (label == "Titre") KeyboardOptions.Default else KeyboardOptions(keyboardType = KeyboardType.Number),
                        )
                    }
                }
            },
        )
    }
    /**
     * Every confirmation on this screen is shown as destructive. Dismissing it clears confirm.
     */
    confirm?.let { request ->
        ConfirmDialog(
            title = request.title,
            message = request.message,
            destructive = true,
            onConfirm = request.onConfirm,
            onDismiss = { confirm = null },
        )
    }
}
