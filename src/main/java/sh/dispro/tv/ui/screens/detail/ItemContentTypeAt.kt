/*
 * Maps a list index to the content type of the item there.
 */
package sh.dispro.tv.ui.screens.detail

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
