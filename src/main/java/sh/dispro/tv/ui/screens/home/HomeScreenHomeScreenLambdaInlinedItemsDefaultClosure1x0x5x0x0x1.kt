package sh.dispro.tv.ui.screens.home

object HomeScreenHomeScreenLambdaInlinedItemsDefaultClosure1x0x5x0x0x1 : (ContinueItem) -> Any? {
    override fun invoke(item: ContinueItem): Any? {
        return null
    }
}
