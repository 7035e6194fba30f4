/*
 * Adapts an item key function to take a list index instead.
 */
package sh.dispro.tv.ui.screens.detail

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
