package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Media

class HomeScreenHomeScreenLambdaInlinedItemsDefaultClosure1x0x10x0x0x2(
    private val key: (Media) -> Any,
    private val items: List<Media>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
