package sh.dispro.tv.ui.screens.home

object NullContinueItemContentType : (ContinueItem) -> Any? {
    override fun invoke(item: ContinueItem): Any? {
        return null
    }
}
