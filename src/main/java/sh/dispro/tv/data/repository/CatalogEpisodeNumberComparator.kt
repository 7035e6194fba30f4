package sh.dispro.tv.data.repository

import sh.dispro.tv.data.catalog.CatalogEpisode

class MediaRepositoryImportCatalogInvokeSuspendLambdaInlinedSortedByClosure2x1x1 : Comparator<CatalogEpisode> {
    override fun compare(a: CatalogEpisode, b: CatalogEpisode): Int =
        compareValues(a.episodeNumber, b.episodeNumber)
}
