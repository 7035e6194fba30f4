/*
 * Renders a catalogue search screen where the user picks a media type, types a query, searches,
 * and imports a result into their library. CatalogScreen reads CatalogViewModel's state and
 * hasOmdbKey flows and forwards every user action to setType, setQuery, search or import. Status
 * rows (missing key, error, spinner, empty, count) and one CatalogResultCard per result are
 * stacked in a single lazy list. Two LaunchedEffects turn one-shot state fields, warning and
 * importedMediaId, into a snackbar or a navigation call. Each effect then calls the matching
 * consume method. While the soft keyboard is open, the title and filter chips are hidden to leave
 * room for the field and results.
 */
package sh.dispro.tv.ui.screens.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import sh.dispro.tv.data.catalog.CatalogSearchResult
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.ui.components.BorderedCard
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.OutlineAction
import sh.dispro.tv.ui.components.SectionHeader
import sh.dispro.tv.ui.theme.LocalBrandPalette

/**
 * Opts in to ExperimentalLayoutApi because WindowInsets.isImeVisible is marked experimental in
 * Compose foundation.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CatalogScreen(
    onOpenMedia: (String) -> Unit,
    onOpenSettings: () -> Unit,
    viewModel: CatalogViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen stops observing when it is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Collected separately from state; it gates only the OMDb notice shown for the movie filter.
    val hasOmdbKey by viewModel.hasOmdbKey.collectAsStateWithLifecycle()
    val palette = LocalBrandPalette.current
    val snackbarHostState = remember { SnackbarHostState() }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Read during composition, so opening or closing the keyboard recomposes the screen and
    // toggles the header block below.
    val imeVisible = WindowInsets.isImeVisible
    // One lambda serves both the keyboard Search action and the button. Clearing focus and hiding
    // the keyboard first lets the header reappear and the list regain height. The keyboard
    // controller can be null, hence the safe call.
    val performSearch = {
        focusManager.clearFocus()
        keyboardController?.hide()
        viewModel.search()
    }

    // Keyed on the warning text, so each new non-null warning starts a fresh effect. showSnackbar
    // suspends until the snackbar is dismissed or times out, and only then is the warning
    // consumed. A different warning arriving meanwhile cancels this coroutine and the snackbar
    // with it.
    LaunchedEffect(state.warning) {
        state.warning?.let { warning ->
            snackbarHostState.showSnackbar(warning)
            viewModel.consumeWarning()
        }
    }

    // consumeImported runs before onOpenMedia, so the id is handed off once and the same effect
    // does not navigate again on a later recomposition.
    LaunchedEffect(state.importedMediaId) {
        state.importedMediaId?.let { mediaId ->
            viewModel.consumeImported()
            onOpenMedia(mediaId)
        }
    }

    // imePadding shrinks the Box above the keyboard, so the weighted list and the bottom-aligned
    // snackbar stay visible while typing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp)
                    .padding(top = 8.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Title and type chips exist only while the keyboard is hidden; the search row
                // below is always shown.
                if (!imeVisible) {
                    Text(text = "Catalogue", style = MaterialTheme.typography.displaySmall)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // List order sets chip order. A chip is selected when its MediaType equals
                        // state.type.
                        val filters = listOf(
                            MediaType.SERIES to "Séries",
                            MediaType.ANIME to "Animes",
                            MediaType.MOVIE to "Films",
                        )
                        items(filters) { (type, label) ->
                            FilterChip(
                                selected = state.type == type,
                                onClick = { viewModel.setType(type) },
                                label = { Text(label) },
                            )
                        }
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Fully controlled: the text comes from state.query and every keystroke goes
                    // through setQuery, so the field shows whatever the view model stores.
                    OutlinedTextField(
                        value = state.query,
                        onValueChange = viewModel::setQuery,
                        modifier = Modifier.weight(1f),
                        label = { Text("Rechercher") },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { performSearch() }),
                        singleLine = true,
                    )
                    // Disabled while state.loading.
                    Button(
                        onClick = performSearch,
                        enabled = !state.loading,
                        shape = MaterialTheme.shapes.small,
                    ) { Text("Chercher") }
                }
            }

            // weight(1f) gives the list whatever height remains under the header column. The 40dp
            // bottom padding keeps the last card clear of the snackbar area.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentPadding = PaddingValues(start = 18.dp, top = 4.dp, end = 18.dp, bottom = 40.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Shown only for the movie filter without an OMDb key. Any results, errors or
                // spinner still render underneath it.
                if (state.type == MediaType.MOVIE && !hasOmdbKey) {
                    item {
                        BorderedCard {
                            Column(
                                modifier = Modifier.padding(13.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                Text(
                                    text = "Clé OMDb requise pour les films",
                                    style = MaterialTheme.typography.titleMedium,
                                )
                                OutlineAction(label = "Ouvrir les réglages", onClick = { onOpenSettings() })
                            }
                        }
                    }
                }
                // state.error is resolved to a local val so Kotlin smart-casts it to String
                // inside the item{} lambda (a delegated property won't smart-cast)
                val errorMsg = state.error
                // Rendered as a list item so the error scrolls with the results instead of
                // overlaying them.
                if (errorMsg != null) item {
                    Text(
                        text = errorMsg,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The spinner is a list item too, so it appears below any error and above any
                // results left from the previous state.
                if (state.loading) item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.width(26.dp),
                            color = palette.cyan,
                            strokeWidth = 2.dp,
                        )
                    }
                }

                // All four conditions must hold. Before the first search, searched is false and
                // nothing is shown. A failed search shows only the error, not this message.
                if (!state.loading && state.searched && state.results.isEmpty() && state.error == null) {
                    item { MutedText(text = "Aucun résultat.") }
                }
                // The count comes straight from the list size, for example three results give "3
                // proposition(s)".
                if (state.results.isNotEmpty()) item {
                    SectionHeader(kicker = "résultats", title = "${state.results.size} proposition(s)")
                }
                // The key joins the provider name and externalId, so identical ids from different
                // providers get different list keys. LazyColumn requires keys to be unique among
                // items.
                items(
                    state.results,
                    key = { it.provider.name + it.externalId },
                ) { result ->
                    CatalogResultCard(
                        result = result,
                        importing = state.importingId == result.externalId,
                        onImport = { viewModel.import(result) },
                    )
                }

            }
        }
        // Declared after the Column inside the Box, so it is drawn on top of the list at the
        // bottom centre.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(12.dp),
        )
    }
}

/**
 * Card for one search result: a 64x96dp poster slot, then title, optional original title,
 * metadata, an optional overview and an import button. importing disables the button and swaps its
 * label.
 */
@Composable
private fun CatalogResultCard(
    result: CatalogSearchResult,
    importing: Boolean,
    onImport: () -> Unit,
) {
    val palette = LocalBrandPalette.current
    BorderedCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .width(64.dp)
                    .height(96.dp)
                    .background(MaterialTheme.colorScheme.background, RoundedCornerShape(3.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // Copied to a local val so the null check smart-casts it for AsyncImage.
                val poster = result.posterUrl
                if (poster != null) {
                    AsyncImage(
                        model = poster,
                        contentDescription = "Affiche de ${result.title}",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // Without a poster, the first two characters of the title are shown
                    // uppercased, for example "Dune" gives "DU"; a one-character title gives one
                    // letter.
                    Text(result.title.take(2).uppercase(), color = palette.cyan, style = MaterialTheme.typography.titleLarge)
                }
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(text = result.title, style = MaterialTheme.typography.titleMedium, overflow = TextOverflow.Ellipsis, maxLines = 2)
                // The original title is shown only when it is present and differs from the
                // displayed title, to avoid printing the same text twice.
                result.originalTitle?.takeIf { it != result.title }?.let { title ->
                    Text(text = title, color = palette.muted, style = MaterialTheme.typography.bodySmall, maxLines = 1)
                }
                // Null parts are dropped before joining, so a result with year 2021 and 12
                // episodes gives "label · 2021 · 12 épisodes", and one with neither gives just the
                // provider label.
                MutedText(text = listOfNotNull(result.provider.label, result.year?.toString(), result.episodeCount?.let { "$it épisodes" }).joinToString(" · "))
                // The overview is omitted when null and clipped to two lines with an ellipsis
                // otherwise.
                result.overview?.let { overview ->
                    Text(
                        text = overview,
                        color = palette.muted,
                        style = MaterialTheme.typography.bodySmall,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                // While this card's import is running, the button is disabled and its label
                // changes to the in-progress text.
                TextButton(onClick = onImport, enabled = !importing) {
                    Text(if (importing) "Import en cours…" else "Importer dans ma bibliothèque", color = palette.cyan)
                }
            }
        }
    }
}
