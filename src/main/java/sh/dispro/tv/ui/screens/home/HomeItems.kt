/*
 * Home screen items: tiles for the continue-watching rail and media rails, and bordered cards for
 * recently watched episodes and recent entries. Each clickable item wraps onOpenMedia and its
 * media in an OpenMediaAction remembered on both. The same handler is therefore reused across
 * recompositions until either changes. The content composables only lay out text and take no click
 * handler.
 */
package sh.dispro.tv.ui.screens.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.ui.components.BorderedCard
import sh.dispro.tv.ui.components.MediaTile
import sh.dispro.tv.ui.components.MutedText

/** Tuile du rail « Continuer à regarder », avec son libellé de reprise. */
@Composable
internal fun ContinueWatchingItem(item: ContinueItem, onOpenMedia: (String) -> Unit) {
    // Same tile as ContinueItemTileAt, called with an item directly instead of an index.
    val onClick = remember(onOpenMedia, item) { OpenMediaAction(onOpenMedia, item.media) }
    MediaTile(item.media, onClick, Modifier.width(132.dp), item.label)
}

/** Tuile d'une fiche dans un rail de la Home. */
@Composable
internal fun MediaRailItem(media: Media, onOpenMedia: (String) -> Unit) {
    val onClick = remember(onOpenMedia, media) { OpenMediaAction(onOpenMedia, media) }
    MediaTile(media, onClick, Modifier.width(132.dp))
}

/** Carte d'un épisode vu récemment ; ouvre sa fiche. */
@Composable
internal fun RecentEpisodeItem(media: Media, episode: Episode, onOpenMedia: (String) -> Unit) {
    // Remembered on the media only, so a different episode of the same media reuses the handler.
    val onClick = remember(onOpenMedia, media) { OpenMediaAction(onOpenMedia, media) }
    BorderedCard(onClick = onClick) { RecentEpisodeContent(episode, media) }
}

@Composable
internal fun RecentEpisodeContent(episode: Episode, media: Media) {
    Column(Modifier.fillMaxWidth().padding(14.dp)) {
        // Long titles are cut after two lines.
        Text(media.title, style = MaterialTheme.typography.labelLarge, maxLines = 2)
        // Season and episode are padded to two digits, with " · title" added when present. For
        // example, season 1, episode 12 and no title give "S01E12".
        MutedText(
            "S${episode.seasonNumber.toString().padStart(2, '0')}E${episode.episodeNumber.toString().padStart(2, '0')}" +
                (episode.title?.let { " · $it" } ?: ""),
        )
    }
}

@Composable
internal fun RecentItemContent(item: RecentItem) {
    Column(Modifier.fillMaxWidth().padding(14.dp)) {
        Text(item.title, style = MaterialTheme.typography.labelLarge, maxLines = 2)
        // The subtitle is shown exactly as given, with no formatting.
        MutedText(item.subtitle)
    }
}
