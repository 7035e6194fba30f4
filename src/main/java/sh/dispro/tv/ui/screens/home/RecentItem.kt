package sh.dispro.tv.ui.screens.home

/** Élément du journal de lecture récent affiché à l'accueil. */
data class RecentItem(
    val title: String,
    val subtitle: String,          // ex. "Lecture · détection"
    val timestamp: Long,
    val mediaId: String,
)
