/*
 * Orders Season values by ascending seasonNumber, using compareValues.
 */
package sh.dispro.tv.data.repository

import sh.dispro.tv.domain.model.Season

private class SeasonNumberComparator : Comparator<Season> {
    override fun compare(a: Season, b: Season): Int = compareValues(a.seasonNumber, b.seasonNumber)
}
