/*
 * Folds text for comparison: it strips accents, lowercases, and turns each run of other characters
 * into one space. For example, "Café-Noir!" becomes "cafe noir".
 */
package sh.dispro.tv.core.util

import java.text.Normalizer
import java.util.Locale

object TextNormalizer {
    private val accents = "\\p{M}+".toRegex()
    private val nonAlphanumeric = "[^a-z0-9]+".toRegex()

    fun normalize(value: String): String = Normalizer.normalize(value, Normalizer.Form.NFD)
        .replace(accents, "")
        .lowercase(Locale.ROOT)
        .replace(nonAlphanumeric, " ")
        .trim()
        .replace("\\s+".toRegex(), " ")
}
