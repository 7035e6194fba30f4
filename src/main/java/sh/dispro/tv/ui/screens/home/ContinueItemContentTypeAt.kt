/*
 * Turns a list index into that continue item's content type; the index must be in range.
 */
package sh.dispro.tv.ui.screens.home

class ContinueItemContentTypeAt(
    private val contentType: (ContinueItem) -> Any?,
    private val items: List<ContinueItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
