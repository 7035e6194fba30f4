/*
 * Defines the navigation route strings, plus builders that fill the mediaId placeholder.
 */
package sh.dispro.tv.ui.navigation

object Routes {
    const val HOME = "home"
    const val CATALOG = "catalog"
    const val LIBRARY = "library"
    const val DETECTION = "detection"
    const val SETTINGS = "settings"
    const val STATS = "stats"

    const val MEDIA_DETAIL = "media/{mediaId}"
    const val MEDIA_EDIT = "edit?mediaId={mediaId}"

    fun mediaDetail(id: String): String = "media/$id"

    /**
     * mediaEdit("42") gives edit?mediaId=42, and a null id leaves the value empty.
     */
    fun mediaEdit(id: String? = null): String = "edit?mediaId=${id ?: ""}"
}
