/*
 * Shows the local media library as a searchable, filterable poster grid. The screen collects the
 * view model's state with lifecycle awareness and keeps the search text and chosen filter as
 * saveable local state. It rebuilds the visible list from these three inputs on each
 * recomposition. Navigation goes out through callbacks: a poster tap passes the item id to
 * onOpenMedia, the catalogue button calls onOpenCatalog, and both add controls call onAdd.
 */
package sh.dispro.tv.ui.screens.library

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.ui.components.EmptyState
import sh.dispro.tv.ui.components.FilterChip
import sh.dispro.tv.ui.components.Kicker
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.OutlineAction
import sh.dispro.tv.ui.components.PosterCard
import sh.dispro.tv.ui.theme.LocalBrandPalette

/**
 * The view model defaults to a Hilt-provided instance, so callers normally pass only the three
 * navigation callbacks.
 */
@Composable
fun LibraryScreen(onOpenMedia: (String) -> Unit, onAdd: () -> Unit, onOpenCatalog: () -> Unit, viewModel: LibraryViewModel = hiltViewModel()) {
    // Collection pauses while the lifecycle is below the started state, so the grid does not
    // update in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // rememberSaveable keeps the query through configuration changes and process recreation,
    // unlike the view model's state.
    var search by rememberSaveable { mutableStateOf("") }
    // Starts on ALL, so the first frame shows every entry until the user picks a chip.
    var filter by rememberSaveable { mutableStateOf(LibraryFilter.ALL) }
    val brand = LocalBrandPalette.current

    // Turning the watchlist into a set of media ids makes each WATCHLIST membership check a hash
    // lookup instead of a scan per item.
    val watchlistIds = state.watchlist.map { it.mediaId }.toSet()
    // Keep entries matching the search text (title, original title or genre) and the selected filter
    val media = state.media.filter { item ->
        val matchesSearch = search.isBlank() ||
            item.title.contains(search, true) ||
            item.originalTitle?.contains(search, true) == true ||
            item.genres.any { genre -> genre.contains(search, true) }
        // The when has no else branch, so adding a LibraryFilter entry fails to compile until it
        // gets a rule here.
        val matchesFilter = when (filter) {
            LibraryFilter.ALL -> true
            LibraryFilter.MOVIE -> item.type == MediaType.MOVIE
            LibraryFilter.SERIES -> item.type == MediaType.SERIES
            LibraryFilter.ANIME -> item.type == MediaType.ANIME
            // Only WATCHING is matched by status; other WatchStatus values have no chip of their
            // own.
            LibraryFilter.WATCHING -> item.status == WatchStatus.WATCHING
            LibraryFilter.WATCHLIST -> item.id in watchlistIds
            LibraryFilter.FAVORITES -> item.isFavorite
        }
        // Both tests must pass; for example, the query "drama" with the MOVIE filter keeps only
        // movies whose title or genre contains "drama".
        matchesSearch && matchesFilter
    }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(horizontal = 18.dp)) {
            Spacer(Modifier.height(8.dp))
            Kicker("bibliothèque locale")
            Spacer(Modifier.height(4.dp))
            Text("Bibliothèque", style = MaterialTheme.typography.displaySmall)
            // Counts every stored entry, not the filtered list, so the number stays the same while
            // searching.
            MutedText("${state.media.size} fiche(s)")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) { OutlineAction("Catalogue en ligne", onOpenCatalog); OutlineAction("Ajouter manuellement", onAdd) }
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(search, { search = it }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("Rechercher dans ta bibliothèque…") }, leadingIcon = { Icon(Icons.Rounded.Search, null) }, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), singleLine = true)
            Spacer(Modifier.height(10.dp))
            // One chip per LibraryFilter entry, in declaration order; the chip whose option equals
            // the current filter is drawn as selected.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) { items(LibraryFilter.entries) { option -> FilterChip(filter == option, label = option.label, brand = brand, onClick = { filter = option }) } }
            Spacer(Modifier.height(12.dp))
            // An empty library and an empty search result get different messages: "Aucune fiche"
            // appears only when state.media itself is empty.
            if (media.isEmpty()) Column(Modifier.padding(top = 20.dp)) { EmptyState(if (state.media.isEmpty()) "Aucune fiche" else "Aucun résultat", if (state.media.isEmpty()) "Ajoute un film, une série ou un anime pour commencer." else "Modifie la recherche ou le filtre.") } else LazyVerticalGrid(GridCells.Adaptive(146.dp), contentPadding = PaddingValues(top = 2.dp, bottom = 96.dp), verticalArrangement = Arrangement.spacedBy(18.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                // Keying cells by media id keeps each item's composition attached to the same
                // entry when filtering reorders or removes neighbours; a missing year is shown as
                // a dash.
                items(count = media.size, key = { media[it].id }) { index -> val item = media[index]; Column(Modifier.fillMaxWidth().clickable { onOpenMedia(item.id) }) { PosterCard(item); Spacer(Modifier.height(6.dp)); Text(item.title, style = MaterialTheme.typography.labelMedium, maxLines = 2, overflow = TextOverflow.Ellipsis); Text("${item.year ?: "—"} · ${item.type.label}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) } }
            }
        }
        // The button overlays the bottom-right corner of the grid; the grid's 96 dp bottom content
        // padding lets the last row scroll clear of it.
        FloatingActionButton(onAdd, Modifier.align(Alignment.BottomEnd).padding(20.dp), shape = MaterialTheme.shapes.small, containerColor = brand.cyan, contentColor = MaterialTheme.colorScheme.background) { Icon(Icons.Rounded.Add, "Ajouter une fiche manuellement") }
    }
}
