/*
 * Orders CatalogEpisode values by ascending episodeNumber through compareValues; equal numbers
 * compare as 0.
 */
package sh.dispro.tv.data.repository

import sh.dispro.tv.data.catalog.CatalogEpisode

class CatalogEpisodeNumberComparator : Comparator<CatalogEpisode> {
    override fun compare(a: CatalogEpisode, b: CatalogEpisode): Int =
        compareValues(a.episodeNumber, b.episodeNumber)
}
