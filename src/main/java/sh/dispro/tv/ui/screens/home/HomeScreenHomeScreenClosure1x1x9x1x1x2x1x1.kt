package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Media

internal class HomeScreenHomeScreenClosure1x1x9x1x1x2x1x1(
    private val onOpenMedia: (String) -> Unit,
    private val media: Media,
) : () -> Unit {
    override fun invoke() {
        onOpenMedia(media.id)
    }
}
