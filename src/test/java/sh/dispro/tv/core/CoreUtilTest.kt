/*
 * Checks PinHasher, whose 64-character hash must verify only its own PIN, and TextNormalizer,
 * which reduces text to plain lowercase words.
 */
package sh.dispro.tv.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sh.dispro.tv.core.util.PinHasher
import sh.dispro.tv.core.util.TextNormalizer

class CoreUtilTest {
    @Test
    fun pinHashVerifiesOnlyTheRightPin() {
        val stored = PinHasher.hash("1234")
        assertEquals(64, stored.length)
        assertTrue(PinHasher.verify("1234", stored))
        assertFalse(PinHasher.verify("4321", stored))
        assertFalse(PinHasher.verify("1234", null))
        assertFalse(PinHasher.verify("1234", " "))
    }

    @Test
    fun normalizeDropsAccentsCaseAndPunctuation() {
        // The apostrophe becomes a space, the dash, parentheses and exclamation marks vanish, and
        // outer spaces are trimmed.
        assertEquals("l ete meurtrier 2", TextNormalizer.normalize("  L'Été — MEURTRIER!! (2) "))
    }
}
