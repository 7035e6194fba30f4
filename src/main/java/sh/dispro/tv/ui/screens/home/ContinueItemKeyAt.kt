/*
 * Turns a list index into that continue item's key for lazy lists.
 */
package sh.dispro.tv.ui.screens.home

class ContinueItemKeyAt(
    private val key: (ContinueItem) -> Any,
    private val items: List<ContinueItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
