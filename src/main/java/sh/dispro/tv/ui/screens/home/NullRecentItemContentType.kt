package sh.dispro.tv.ui.screens.home

object NullRecentItemContentType : (RecentItem) -> Any? {
    override fun invoke(item: RecentItem): Any? {
        return null
    }
}
