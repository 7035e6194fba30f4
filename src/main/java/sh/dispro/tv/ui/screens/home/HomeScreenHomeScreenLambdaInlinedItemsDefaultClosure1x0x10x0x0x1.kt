package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Media

object HomeScreenHomeScreenLambdaInlinedItemsDefaultClosure1x0x10x0x0x1 : (Media) -> Any? {
    override fun invoke(item: Media): Any? {
        return null
    }
}
