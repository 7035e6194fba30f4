package sh.dispro.tv.ui.screens.home

object HomeScreenHomeScreenLambdaInlinedItemsDefaultClosure1x0x5 : (RecentItem) -> Any? {
    override fun invoke(item: RecentItem): Any? {
        return null
    }
}
