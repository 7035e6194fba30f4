/*
 * Key function that gives every item a null key.
 */
package sh.dispro.tv.ui.screens.detail

object DefaultItemKey : (Any?) -> Any? {
	override fun invoke(item: Any?): Any? {
		return null
	}
}
