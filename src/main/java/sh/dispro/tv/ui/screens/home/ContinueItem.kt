package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media

/**
 * Carte du rail « Reprendre » : [episode] peut être null.
 */
data class ContinueItem(
    val media: Media,
    val episode: Episode?,
    val label: String,
)
