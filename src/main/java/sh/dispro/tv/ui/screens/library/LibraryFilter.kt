/*
 * Lists the local library filter choices, each pairing a constant with its French display label.
 */
package sh.dispro.tv.ui.screens.library

/** Filtres de la bibliothèque locale. */
internal enum class LibraryFilter(val label: String) {
    ALL("Tout"),
    MOVIE("Films"),
    SERIES("Séries"),
    ANIME("Animes"),
    WATCHING("En cours"),
    WATCHLIST("À voir"),
    FAVORITES("Favoris"),
}
