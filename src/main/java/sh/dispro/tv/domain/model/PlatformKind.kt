/*
 * Platform categories, each carrying a French display label as its constructor property.
 */
package sh.dispro.tv.domain.model

enum class PlatformKind(val label: String) {
    MIXTE("Films et séries"),
    FILM("Films"),
    SERIE("Séries"),
    ANIME("Animes"),
    LOCAL("Médiathèques et lecteurs locaux")
}
