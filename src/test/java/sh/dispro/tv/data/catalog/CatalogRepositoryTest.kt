/*
 * Drives CatalogRepository through a full Install with the stub server started. It covers searches
 * per media type, a unified search, import of a catalog entry with seasons, episodes and poster,
 * and input checks. It also covers the path taken when logged in, where the account service is
 * asked first. The stub.down system property names a host to fail, and tearDown clears it before
 * closing the install so no later test runs with a host down.
 */
package sh.dispro.tv.data.catalog

import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sh.dispro.tv.data.ACCOUNT_URL
import sh.dispro.tv.data.Install
import sh.dispro.tv.domain.model.MediaType

@RunWith(RobolectricTestRunner::class)
class CatalogRepositoryTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own empty Install.
     */
    private val app = Install()

    @After
    fun tearDown() {
        System.clearProperty("stub.down")
        app.close()
    }

    /**
     * Returns the CatalogException message; fail throws an AssertionError, which the catch does
     * not take, so a block that succeeds fails the test. The trailing empty string is never
     * reached but gives runBlocking a String result.
     */
    private fun failure(block: suspend () -> Unit): String = runBlocking {
        try {
            block()
            fail("no error")
        } catch (e: CatalogException) {
            return@runBlocking e.message!!
        }
        ""
    }

    @Test
    fun `search series, anime with Jikan fallback, movies with a key, unified without duplicates`() = runBlocking {
        val series = app.catalog.search("phare", MediaType.SERIES)
        assertEquals(listOf("Les Gardiens du Phare", "Phare Nord"), series.map { it.title })
        assertTrue(series.all { it.provider == CatalogProvider.TVMAZE })

        assertEquals(listOf(CatalogProvider.ANILIST to "5001"), app.catalog.search("star", MediaType.ANIME).map { it.provider to it.externalId })
        // With the AniList host down, anime search must fall back to Jikan and return Jikan's id.
        System.setProperty("stub.down", "graphql.anilist.co")
        assertEquals(listOf(CatalogProvider.JIKAN to "6001"), app.catalog.search("star", MediaType.ANIME).map { it.provider to it.externalId })
        System.clearProperty("stub.down")

        // Movie search needs an OMDb key while no account is connected.
        app.settings.setOmdbApiKey("stub-omdb-key")
        // OMDb also lists a series of the same title: the typed search keeps movies only.
        assertEquals(listOf("Le Phare"), app.catalog.search("phare", MediaType.MOVIE).map { it.title })
        // Unified: series and movies together, OMDb's copy of the TVmaze series dropped.
        assertEquals(
            listOf("Les Gardiens du Phare" to CatalogProvider.TVMAZE, "Phare Nord" to CatalogProvider.TVMAZE, "Le Phare" to CatalogProvider.OMDB),
            app.catalog.searchUnified("phare").map { it.title to it.provider },
        )
    }

    @Test
    fun `import a series with seasons, episodes and poster, then find it again`() = runBlocking {
        val result = app.catalog.search("gardiens", MediaType.SERIES).single()
        val imported = app.catalog.import(result)
        // Created is true, with 2 seasons and 5 episodes from the stub data.
        assertEquals(CatalogImportResult(imported.mediaId, true, 2, 5), imported)

        val media = app.media.getMedia(imported.mediaId)!!
        assertEquals(listOf(1, 2), app.media.seasonsFor(media.id).map { it.seasonNumber })
        assertEquals("Brume", app.media.allEpisodes().single { it.seasonNumber == 1 && it.episodeNumber == 2 }.title)
        // The poster is copied into local storage; equal sizes with the stub's poster file show it
        // arrived whole.
        assertEquals(File(System.getProperty("stub.dir"), "poster.jpg").length(), File(media.posterUri!!).length())

        // Importing the same result again finds the existing media: created is false and nothing
        // is added.
        assertEquals(CatalogImportResult(media.id, false, 0, 0), app.catalog.import(result))
        assertEquals(1, app.media.allMedia().size)
    }

    @Test
    fun `short query, movie search without key, import without episodes`() = runBlocking {
        // The query is trimmed before the length check, so " a " counts as one character.
        assertEquals("Saisis au moins 2 caractères", failure { app.catalog.search(" a ", MediaType.SERIES) })
        assertTrue(failure { app.catalog.search("dernier", MediaType.MOVIE) }.startsWith("Les films IMDb nécessitent une clé OMDb"))
        // searchUnified answers a short query with an empty list instead of throwing.
        assertTrue(app.catalog.searchUnified("a").isEmpty())

        val announced = app.catalog.search("silent harbor", MediaType.SERIES).single()
        val imported = app.catalog.import(announced)
        assertTrue(imported.created)
        // An entry without episodes is still created, with a warning rather than a failure.
        assertEquals("Aucun épisode fourni par la source. Tu peux les générer depuis la fiche.", imported.warning)
    }

    @Test
    fun `connected, search asks the account service first and falls back to the public catalogs`() = runBlocking {
        // A random address per run, so registration never meets an existing account on the shared
        // server.
        app.remote.register(ACCOUNT_URL, "catalogue-${UUID.randomUUID()}@exemple.fr", "motdepasse")
        // No OMDb key here: the account service answers movies itself.
        assertEquals(listOf("Le Dernier Train", "Dernier Été"), app.catalog.search("dernier", MediaType.MOVIE).map { it.title })
        val imported = app.catalog.import(app.catalog.searchUnified("gardiens").first { it.type == MediaType.SERIES })
        assertEquals(5, imported.episodes)

        // With the account service down, movies fall back to OMDb and fail for want of a key,
        // while series still come from TVmaze.
        System.setProperty("stub.down", "api.service.example")
        assertTrue(failure { app.catalog.search("dernier", MediaType.MOVIE) }.contains("clé OMDb"))
        assertEquals(listOf("Phare Nord"), app.catalog.search("nord", MediaType.SERIES).map { it.title })
        assertFalse(app.catalog.searchUnified("phare").isEmpty())
    }
}
