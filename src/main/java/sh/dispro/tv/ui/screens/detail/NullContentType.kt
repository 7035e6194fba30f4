/*
 * Content-type function that gives every item a null content type.
 */
package sh.dispro.tv.ui.screens.detail

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
