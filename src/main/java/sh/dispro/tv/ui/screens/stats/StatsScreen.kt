/*
 * Collects the view model's stats as lifecycle-aware state and lays it out in one scrolling
 * column: a title, four counters, a 30-day activity card, optional per-series progress cards and a
 * footer note. ActivityChart draws the activity points as bars on a Canvas, scaled against the
 * largest count. formatDuration turns the known watch minutes into an hours-and-minutes label.
 * Tapping a series card passes that media's id to onOpenMedia, and the screen holds no state of
 * its own beyond what it reads from the flow.
 */
package sh.dispro.tv.ui.screens.stats

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import sh.dispro.tv.domain.model.StatsSummary
import sh.dispro.tv.ui.components.BorderedCard
import sh.dispro.tv.ui.components.EmptyState
import sh.dispro.tv.ui.components.MutedText
import sh.dispro.tv.ui.components.ScreenTitle
import sh.dispro.tv.ui.components.SectionTitle
import sh.dispro.tv.ui.components.StatBlock
import sh.dispro.tv.ui.theme.LocalBrandPalette

@Composable
fun StatsScreen(
    onOpenMedia: (String) -> Unit,
    viewModel: StatsViewModel = hiltViewModel(),
) {
    // Collection runs only while the lifecycle is at least STARTED, and each new emission
    // recomposes the whole column from the latest summary.
    val stats by viewModel.stats.collectAsStateWithLifecycle()
    val palette = LocalBrandPalette.current

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item { ScreenTitle("Stats", "Progression Local") }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Equal weights split each counter row into two columns of the same width,
                // whatever the number lengths.
                StatBlock(stats.moviesWatched.toString(), "films vus", Modifier.weight(1f))
                StatBlock(stats.episodesWatched.toString(), "épisodes vus", Modifier.weight(1f))
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatBlock(stats.seriesTracked.toString(), "séries suivies", Modifier.weight(1f))
                StatBlock(formatDuration(stats.knownWatchMinutes), "temps connu", Modifier.weight(1f))
            }
        }

        item {
            BorderedCard {
                Column(Modifier.padding(14.dp)) {
                    Text("Activité · 30 jours", style = MaterialTheme.typography.titleLarge)
                    MutedText("Événements de fin de visionnage enregistrés localement.")
                    Spacer(Modifier.height(12.dp))
                    // An empty activity list or one with only zero counts falls through to the
                    // empty state, so the chart is never drawn with nothing to show.
                    if (stats.activity.any { it.count != 0 }) {
                        // Bar chart of watch activity.
                        ActivityChart(stats, accent = palette.cyan, grid = palette.line)
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 6.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                        ) {
                            // The first and last point labels mark the two ends of the range under
                            // the chart; the empty-string fallbacks are not reached here, since
                            // the check above guarantees at least one point.
                            Text(stats.activity.firstOrNull()?.label ?: "", style = MaterialTheme.typography.labelSmall, color = palette.muted)
                            Text(stats.activity.lastOrNull()?.label ?: "", style = MaterialTheme.typography.labelSmall, color = palette.muted)
                        }
                    } else {
                        EmptyState("Aucune activité", "Marque un film ou un épisode comme vu pour alimenter le graphique.")
                    }
                }
            }
        }

        // The section title and its cards are emitted together, so a summary with no tracked
        // series shows neither.
        if (stats.seriesProgress.isNotEmpty()) {
            item { SectionTitle("Progression Séries") }
            // Keys come from media ids, so each id must be unique in the list because LazyColumn
            // rejects duplicate keys.
            items(stats.seriesProgress, key = { it.media.id }) { progress ->
                BorderedCard(onClick = { onOpenMedia(progress.media.id) }) {
                    Column(Modifier.padding(14.dp)) {
                        Text(progress.media.title, style = MaterialTheme.typography.titleMedium, maxLines = 2)
                        Text(
                            "${progress.watchedEpisodes} / ${progress.totalEpisodes} épisodes",
                            style = MaterialTheme.typography.labelMedium,
                            color = palette.muted,
                        )
                        Spacer(Modifier.height(7.dp))
                        // A series with zero total episodes shows an empty bar instead of dividing
                        // by zero; 3 watched of 12 gives 0.25.
                        LinearProgressIndicator(
                            progress = {
                                if (progress.totalEpisodes == 0) 0f
                                else progress.watchedEpisodes.toFloat() / progress.totalEpisodes
                            },
                            modifier = Modifier.widthIn(max = 240.dp).fillMaxWidth(),
                            color = palette.cyan,
                        )
                    }
                }
            }
        }

        item { MutedText("Stats calculés depuis les suivis locaux.", Modifier.padding(top = 8.dp)) }
    }
}

@Composable
private fun ActivityChart(summary: StatsSummary, accent: Color, grid: Color) {
    // The maximum is held at 1 or more, so the division per bar is always defined; an empty list
    // also yields 1.
    val maxCount = summary.activity.maxOfOrNull { it.count }?.coerceAtLeast(1) ?: 1
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(140.dp),
    ) {
        // Each point gets an equal horizontal slot and the bar fills 62% of it. For example, 300
        // px across 30 points gives 10 px slots with 6.2 px bars.
        val slot = size.width / summary.activity.size.coerceAtLeast(1)
        val barWidth = (slot * 0.62f).coerceAtLeast(1f)
        val bottom = size.height
        // Baseline along the bottom edge.
        drawLine(grid, Offset(0f, bottom), Offset(size.width, bottom), strokeWidth = 1f)
        summary.activity.forEachIndexed { index, point ->
            val ratio = point.count.toFloat() / maxCount
            // Zero-count points draw a 2 px stub in the grid colour. Other bars scale against the
            // tallest bar with 6 px of headroom and are never shorter than 3 px, so small counts
            // stay visible.
            val barHeight = if (point.count == 0) 2f else (ratio * (bottom - 6f)).coerceAtLeast(3f)
            // Centres the bar in its slot: index 2 with a 10 px slot and a 6.2 px bar starts at 20
            // + 1.9 = 21.9 px.
            val left = index * slot + (slot - barWidth) / 2f
            val color: Color = if (point.count == 0) grid else accent.copy(alpha = 0.85f)
            drawRect(
                color = color,
                topLeft = Offset(left, bottom - barHeight),
                size = Size(barWidth, barHeight),
            )
        }
    }
}

/**
 * Zero or negative minutes print "0 h". Otherwise 125 gives "2 h 05", 120 gives "2 h" and 45 gives
 * "45 min".
 */
private fun formatDuration(minutes: Long): String {
    if (minutes <= 0) return "0 h"
    val hours = minutes / 60
    val rest = minutes % 60
    return if (hours > 0) "$hours h${if (rest > 0) " ${rest.toString().padStart(2, '0')}" else ""}" else "$rest min"
}
