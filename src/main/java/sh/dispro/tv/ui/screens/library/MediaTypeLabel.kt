package sh.dispro.tv.ui.screens.library

import sh.dispro.tv.domain.model.MediaType

/** Libellé affiché du type de fiche. */
internal val MediaType.label: String
    get() = when (this) {
        MediaType.MOVIE -> "Film"
        MediaType.SERIES -> "Série"
        MediaType.ANIME -> "Anime"
    }
