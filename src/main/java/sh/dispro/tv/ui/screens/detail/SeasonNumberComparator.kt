/*
 * Orders seasons by ascending season number; a null season throws NullPointerException.
 */
package sh.dispro.tv.ui.screens.detail

import sh.dispro.tv.domain.model.Season

class SeasonNumberComparator : Comparator<Season> {
    override fun compare(a: Season, b: Season): Int {
        return compareValues(a.seasonNumber, b.seasonNumber)
    }
}
