package sh.dispro.tv.ui.screens.home

class HomeScreenHomeScreenLambdaInlinedItemsDefaultClosure1x0x5x0x0x2(
    private val key: (ContinueItem) -> Any,
    private val items: List<ContinueItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
