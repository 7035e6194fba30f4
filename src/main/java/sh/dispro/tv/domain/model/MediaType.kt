/*
 * Three media categories: movie, series and anime.
 */
package sh.dispro.tv.domain.model

enum class MediaType {
    MOVIE,
    SERIES,
    ANIME
}
