package sh.dispro.tv.detection

import sh.dispro.tv.core.util.TextNormalizer

object EpisodeTitleMatcher {
    /** Vrai si [candidate] porte le titre d'épisode [episodeTitle] (seul ou entouré, ex. « Série - Titre »). */
    fun matches(candidate: String, episodeTitle: String): Boolean {
        val title = TextNormalizer.normalize(episodeTitle)
        if (title.length < 2) return false
        val text = TextNormalizer.normalize(candidate)
        return text == title || " $text ".contains(" $title ")
    }
}
