/*
 * Pulls a show title and season/episode numbers out of up to three metadata strings, trying
 * combined season-episode patterns first, then episode-only, then a bare title. Within each tier
 * the first candidate that matches wins, so argument order sets priority, and each tier sets its
 * own confidence.
 */
package sh.dispro.tv.detection

import sh.dispro.tv.core.util.TextNormalizer

object TitleParser {
    /**
     * Matches forms like S01E02 or s1.e12; group 1 is the season, group 2 the episode.
     */
    private val sxe = Regex("(?iu)\\bS(\\d{1,2})\\s*[.\\-_ ]?\\s*E(\\d{1,3})\\b")
    private val seasonEpisode = Regex("(?iu)\\b(?:season|saison)\\s*(\\d{1,2})\\s*[:\\-]?\\s*(?:épisode|episode|ep|e)\\s*[.\\- ]?\\s*(\\d{1,3})\\b")
    private val xFormat = Regex("(?iu)\\b(\\d{1,2})\\s*[xX]\\s*(\\d{1,3})\\b")
    private val episodeOnly = Regex("(?iu)\\b(?:episode|ep|e)\\s*[.\\- ]?\\s*(\\d{1,3})\\b")
    /**
     * Matches any string that opens with a season label, which keeps such labels out of
     * seriesTitle.
     */
    private val seasonOnly = Regex("(?iu)^(?:saison|season)\\s*\\d+.*$")

    private val genericTitles = setOf(
        "netflix",
        "crunchyroll",
        "bingemark",
        "video",
        "lecture",
        "playing",
        "now playing",
        "media",
    )

    fun parse(rawTitle: String?, rawArtist: String? = null, rawAlbum: String? = null): ParsedTitle {
        val candidates = listOfNotNull(rawTitle, rawArtist, rawAlbum).filter { it.isNotBlank() }
        if (candidates.isEmpty()) return ParsedTitle(null, null, null, 0f, null)

        candidates.forEach { candidate ->
            val match = sxe.find(candidate) ?: seasonEpisode.find(candidate) ?: xFormat.find(candidate)
            if (match != null) {
                val season = match.groupValues[1].toIntOrNull()
                val episode = match.groupValues[2].toIntOrNull()
                // The text before the match becomes the title, e.g. "Dark - S01E03" trims to
                // "Dark"; a rejected prefix gives a null title and 0.65.
                val prefix = candidate.substring(0, match.range.first)
                    .trim(' ', '-', '–', '|', ':', '.', '·', '[', ']')
                val title = prefix.takeIf(::isUsefulTitle)
                return ParsedTitle(title, season, episode, if (title != null) 0.9f else 0.65f, title)
            }
        }

        candidates.forEach { candidate ->
            val match = episodeOnly.find(candidate)
            if (match != null) {
                val episode = match.groupValues[1].toIntOrNull()
                // For example, title "Episode 4" with artist "Dark" yields title Dark, episode 4
                // and confidence 0.6.
                val title = candidates.firstOrNull { it != candidate && isUsefulTitle(it) }
                return ParsedTitle(title, null, episode, if (title != null) 0.6f else 0.35f, title)
            }
        }

        // With no numbering found, seriesTitle comes from the album, then the artist, skipping
        // season labels and anything equal to the chosen title.
        val raw = candidates.firstOrNull(::isUsefulTitle)?.trim()
        val seriesTitle = listOfNotNull(rawAlbum, rawArtist)
            .map { it.trim() }
            .firstOrNull {
                isUsefulTitle(it) &&
                    !seasonOnly.matches(it) &&
                    !it.equals(raw, ignoreCase = true)
            }
        return ParsedTitle(raw, null, null, if (raw != null) 0.5f else 0f, seriesTitle)
    }

    /**
     * Rejects null, anything under two normalized characters, generic labels and all-digit
     * strings.
     */
    fun isUsefulTitle(value: String?): Boolean {
        if (value == null) return false
        val normalized = TextNormalizer.normalize(value)
        if (normalized.length < 2) return false
        if (normalized in genericTitles) return false
        if (normalized.matches(Regex("\\d+"))) return false
        return true
    }

    fun normalizedTitle(value: String): String = TextNormalizer.normalize(value)
}
