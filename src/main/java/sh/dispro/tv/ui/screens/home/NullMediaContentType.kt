package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Media

object NullMediaContentType : (Media) -> Any? {
    override fun invoke(item: Media): Any? {
        return null
    }
}
