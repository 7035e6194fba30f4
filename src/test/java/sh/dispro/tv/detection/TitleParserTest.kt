/*
 * Checks TitleParser on raw player titles and EpisodeTitleMatcher on episode names. Episode
 * markers in the SxxEyy, French "Saison … Episode …" and NxM forms yield series title, season and
 * episode at confidence 0.9. Weaker cases fall to 0.65, 0.35 or 0. Titles that say nothing about
 * the content, such as platform names, blanks, bare years or generic words, are rejected, and a
 * second field supplies the title when the first is useless.
 */
package sh.dispro.tv.detection

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TitleParserTest {
    @Test
    fun episodeMarkersGiveSeasonEpisodeAndSeriesTitle() {
        listOf(
            "Dark S01E02" to Triple("Dark", 1, 2),
            "Lupin - Saison 2 Episode 5" to Triple("Lupin", 2, 5),
            "The Office 3x07" to Triple("The Office", 3, 7),
        ).forEach { (raw, want) ->
            val parsed = TitleParser.parse(raw)
            // The raw title is the assertion message, so a failure names its input.
            assertEquals(raw, want, Triple(parsed.cleanTitle, parsed.season, parsed.episode))
            // When a marker is found, seriesTitle equals cleanTitle.
            assertEquals(parsed.cleanTitle, parsed.seriesTitle)
            assertEquals(0.9f, parsed.confidence)
        }
        // Marker without a usable prefix: numbers kept, no title, lower confidence.
        TitleParser.parse("S01E02").let { assertEquals(Triple(null, 1, 2), Triple(it.cleanTitle, it.season, it.episode)); assertEquals(0.65f, it.confidence) }
        // Episode-only marker takes its title from another useful field.
        TitleParser.parse("Episode 4", "Arcane").let { assertEquals(Triple("Arcane", null, 4), Triple(it.cleanTitle, it.season, it.episode)) }
        // With no second field, an episode-only marker gives no title and the lowest nonzero
        // confidence, 0.35.
        TitleParser.parse("Episode 4").let { assertNull(it.cleanTitle); assertEquals(0.35f, it.confidence) }
    }

    @Test
    fun withoutMarkerTheSeriesComesFromAlbumOrArtist() {
        // With no marker, the third argument becomes the series; a value that is itself a season
        // label is not taken as one.
        TitleParser.parse("Chapter One", null, "Stranger Things").let {
            assertEquals("Chapter One", it.cleanTitle); assertEquals("Stranger Things", it.seriesTitle); assertNull(it.episode)
        }
        assertNull(TitleParser.parse("Chapter One", null, "Saison 1").seriesTitle)
        // Null, blank and empty fields give confidence 0.
        assertEquals(0f, TitleParser.parse(null, " ", "").confidence)
    }

    @Test
    fun episodeTitlesMatchWholeWordsIgnoringCaseAndAccents() {
        // Case and accents are ignored, and a name found as a whole word inside a longer title
        // matches. A longer word such as a plural does not match, and a name of only punctuation
        // never matches.
        assertTrue(EpisodeTitleMatcher.matches("LA RELEVE", "La Relève"))
        assertTrue(EpisodeTitleMatcher.matches("Les Gardiens du Phare · Brume", "Brume"))
        assertFalse(EpisodeTitleMatcher.matches("Brumes", "Brume"))
        assertFalse(EpisodeTitleMatcher.matches("Brume", "?"))
    }

    @Test
    fun uselessTitlesAreRejected() {
        listOf(null, "", "a", "Netflix", "  NOW playing ", "2024", "Vidéo").forEach { assertFalse("$it", TitleParser.isUsefulTitle(it)) }
        assertTrue(TitleParser.isUsefulTitle("Dark"))
        // Both fields are platform names, so no clean title comes out.
        assertNull(TitleParser.parse("Netflix", "Crunchyroll").cleanTitle)
    }
}
