package sh.dispro.tv.ui.screens.home

class RecentItemContentTypeAt(
    private val contentType: (RecentItem) -> Any?,
    private val items: List<RecentItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
