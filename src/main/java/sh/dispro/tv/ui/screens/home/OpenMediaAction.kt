package sh.dispro.tv.ui.screens.home

import sh.dispro.tv.domain.model.Media

internal class OpenMediaAction(
    private val onOpenMedia: (String) -> Unit,
    private val media: Media,
) : () -> Unit {
    override fun invoke() {
        onOpenMedia(media.id)
    }
}
