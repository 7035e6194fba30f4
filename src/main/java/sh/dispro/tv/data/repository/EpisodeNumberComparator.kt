/*
 * Orders Episode values by ascending episodeNumber, using compareValues.
 */
package sh.dispro.tv.data.repository

import sh.dispro.tv.domain.model.Episode

class EpisodeNumberComparator : Comparator<Episode> {
    override fun compare(a: Episode, b: Episode): Int =
        compareValues(a.episodeNumber, b.episodeNumber)
}
