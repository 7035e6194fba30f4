/*
 * Orders CatalogSeason values by ascending number, using compareValues.
 */
package sh.dispro.tv.data.repository

import sh.dispro.tv.data.catalog.CatalogSeason

class CatalogSeasonNumberComparator : Comparator<CatalogSeason> {
    override fun compare(a: CatalogSeason, b: CatalogSeason): Int =
        compareValues(a.number, b.number)
}
