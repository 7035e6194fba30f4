package sh.dispro.tv.ui.screens.home

class RecentItemKeyAt(
    private val key: (RecentItem) -> Any,
    private val items: List<RecentItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
