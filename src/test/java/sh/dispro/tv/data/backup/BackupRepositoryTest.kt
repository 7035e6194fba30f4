/*
 * Exercises BackupRepository on a fresh AppGraph per test. A helper fills the library with one row
 * of each kind, and the tests export it to JSON, directly or through a content URI. They then
 * import it back in merge or replace mode, or feed malformed input. Merge adds only media absent
 * locally by id or by title and drops the dependent rows of skipped media. Replace swaps the whole
 * library and restores settings, while the local OMDb key stays. Every refused input must leave
 * library and settings as they were.
 */
package sh.dispro.tv.data.backup

import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sh.dispro.tv.AppGraph
import sh.dispro.tv.failureOf
import sh.dispro.tv.core.util.Ids
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.MediaType

@RunWith(RobolectricTestRunner::class)
class BackupRepositoryTest {
    /**
     * Four arbitrary bytes saved as the poster; export must embed them and a merge import must
     * write them back byte for byte.
     */
    private val poster = byteArrayOf(1, 2, 3, 4)

    /** A series with a poster, two episodes (one watched: progress and event), a watchlist row, a match; DARK at 80 %. */
    private suspend fun AppGraph.library(): Media {
        // One season of two episodes; marking the first one watched is what yields the single
        // progress row and the single event that the export counts expect.
        val show = media.create(
            MediaInput(title = "Série A", type = MediaType.SERIES, durationMinutes = 2, posterUri = posters.saveBytes(poster)),
            seasonCount = 1, episodesPerSeason = 2,
        )
        media.setEpisodeWatched(episodeDao.getForMedia(show.id).first().id, true)
        media.addToWatchlist(show.id, "à voir")
        // A match row tied to the show by its id; the title-clash test expects it to disappear
        // together with the skipped show.
        matchDao.upsert(MediaMatchEntity(Ids.newId(), show.id, "com.example.player", "Serie A", 1, 1, 0.9f, true, 1L, 2L))
        settings.setTheme("DARK")
        settings.setCompletionThreshold(80)
        return show
    }

    /**
     * ignoreUnknownKeys lets the test read an exported file even if it carries fields that
     * BackupFile does not declare.
     */
    private fun decode(text: String) = Json { ignoreUnknownKeys = true }.decodeFromString(BackupFile.serializer(), text)

    private suspend fun AppGraph.movie(title: String) = media.create(MediaInput(title = title, type = MediaType.MOVIE))

    @Test
    fun export_embedsEveryTablePosterAndSettings() = runBlocking {
        AppGraph().use { g ->
            g.library()
            val file = decode(g.backup.exportJson())
            // The order is media, seasons, episodes, progress, events, watchlist, matches; only
            // episodes holds 2, because the show has two episodes, and every other list holds the
            // single row library() created.
            assertEquals(listOf(1, 1, 2, 1, 1, 1, 1), with(file) {
                listOf(media, seasons, episodes, progress, events, watchlist, matches).map { it.size }
            })
            // The poster travels as Base64 text inside the JSON rather than as a file path.
            assertEquals("AQIDBA==", file.media.single().posterBase64)
            assertEquals("DARK" to 80, file.settings!!.theme to file.settings!!.completionThreshold)

            // The URI export writes into a stream registered on Robolectric's content resolver;
            // exportedAt is zeroed on both sides because the two exports run at different
            // instants, and every other field must match.
            val target = Uri.parse("content://documents/backup.json")
            val written = ByteArrayOutputStream()
            shadowOf(g.context.contentResolver).registerOutputStream(target, written)
            g.backup.exportToUri(target)
            assertEquals(file.copy(exportedAt = 0), decode(written.toString("UTF-8")).copy(exportedAt = 0))
        }
    }

    @Test
    fun importMerge_keepsLocalMediaAndCountsAddedAndSkipped() = runBlocking {
        AppGraph().use { g ->
            val show = g.library()
            val json = g.backup.exportJson()
            // The tables are emptied, so the import below must recreate the show under its
            // original id while the new local movie stays.
            g.media.resetAllLibraryData()
            val local = g.movie("Film local")

            // With replace omitted the import merges; watchlist and match rows are restored even
            // though the report does not count them.
            val report = g.backup.importJson(json)
            assertEquals(ImportReport(mediaAdded = 1, seasonsAdded = 1, episodesAdded = 2, progressRestored = 1,
                eventsRestored = 1, settingsImported = true), report)
            assertEquals(setOf(show.id, local.id), g.media.allMedia().map { it.id }.toSet())
            val restored = g.media.getMedia(show.id)!!
            // The restored poster is a new local file whose bytes equal the original four.
            assertArrayEquals(poster, File(restored.posterUri!!).readBytes())
            assertEquals(listOf("WATCHED", "NOT_WATCHED"), g.episodeDao.getForMedia(show.id).map { it.status })
            assertEquals(1 to 1, g.watchlistDao.getAll().size to g.matchDao.getAll().size)

            // Importing the same file again adds nothing: the show's id now exists, so it is
            // skipped, and settings are still reported as imported.
            assertEquals(ImportReport(mediaSkipped = 1, settingsImported = true), g.backup.importJson(json))
        }
    }

    @Test
    fun importContentMerge_dropsTheRowsOfAMediaSkippedAsATitleClash() = runBlocking {
        AppGraph().use { g ->
            g.library()
            val json = g.backup.exportJson()
            g.media.resetAllLibraryData()
            // The local series shares the title but has a new id and a single episode, so the
            // clash is by title alone.
            val local = g.media.create(MediaInput(title = "Série A", type = MediaType.SERIES), seasonCount = 1, episodesPerSeason = 1)

            // The skipped show's episodes, progress, watchlist and match rows must not be attached
            // to the local series, hence no episodes added and empty watchlist and match tables.
            val report = g.backup.importJsonContent(json, replace = false)
            assertEquals(1 to 0, report.mediaSkipped to report.episodesAdded)
            assertEquals(listOf(local.id), g.media.allMedia().map { it.id })
            assertEquals(listOf(local.id), g.episodeDao.getAll().map { it.mediaId })
            assertEquals(0 to 0, g.watchlistDao.getAll().size to g.matchDao.getAll().size)
        }
    }

    @Test
    fun importReplace_replacesLibraryAndRestoresSettingsKeepingTheLocalKey() = runBlocking {
        AppGraph().use { g ->
            val show = g.library()
            val json = g.backup.exportJson()
            g.movie("Film local")
            g.settings.setTheme("LIGHT")
            g.settings.setCompletionThreshold(60)
            // library() set no OMDb key, yet after a replace import this local one must still be
            // there.
            g.settings.setOmdbApiKey("clé locale")

            // Replace removes the local movie, and theme and threshold come back from the backup.
            val report = g.backup.importJson(json, replace = true)
            assertEquals(1 to 0, report.mediaAdded to report.mediaSkipped)
            assertEquals(listOf(show.id), g.media.allMedia().map { it.id })
            val settings = g.settings.current()
            assertEquals(listOf<Any>("DARK", 80, "clé locale"), listOf(settings.theme, settings.completionThreshold, settings.omdbApiKey))
        }
    }

    @Test
    fun exportAfterDeletingAWatchedEpisode_importsAgain() = runBlocking {
        AppGraph().use { g ->
            val show = g.library()
            // After the watched episode is deleted, the export must still import cleanly, with the
            // one remaining episode added back.
            g.media.deleteEpisode(g.episodeDao.getForMedia(show.id).first().id)
            val json = g.backup.exportJson()

            val report = g.backup.importJson(json, replace = true)
            assertEquals(1 to 1, report.mediaAdded to report.episodesAdded)
            assertEquals(listOf(show.id), g.media.allMedia().map { it.id })
        }
    }

    @Test
    fun refusedInput_changesNothing() = runBlocking {
        AppGraph().use { g ->
            val show = g.library()
            // A minimal movie entry, so each refusal below comes from the file wrapper or from a
            // broken reference.
            val media = """{"id":"m2","title":"Autre","type":"MOVIE"}"""
            // Each pair is an input and the start of the expected BackupException message; the
            // last one expects every bad reference listed together, numbered from 1, not only the
            // first.
            val refusals = listOf(
                "pas du json" to "Fichier de sauvegarde illisible",
                """{"format":"tvdispro-backup","version":2,"media":[$media]}""" to "Version de sauvegarde non compatible (2)",
                """{"format":"autre","media":[$media]}""" to "Sauvegarde refusée : Format inconnu : autre",
                """{"media":[$media],"seasons":[{"id":"s1","mediaId":"absent","seasonNumber":1}],
                   "watchlist":[{"mediaId":"absent","addedAt":1}]}""" to
                    "Sauvegarde refusée : Saison #1 : fiche inconnue ; Watchlist #1 : fiche inconnue",
            )
            refusals.forEach { (text, message) ->
                val failure = failureOf { g.backup.importJson(text, replace = true) }
                // The prefix check allows detail after the expected message.
                assertEquals(true, failure is BackupException && failure.message!!.startsWith(message))
            }

            val tooBig = Uri.parse("content://documents/huge.json")
            // MAX_BYTES + 1 spaces produced on the fly, so readFromUri must refuse the stream by
            // its size without the test holding it in memory.
            shadowOf(g.context.contentResolver).registerInputStream(tooBig, object : InputStream() {
                var left = BackupFile.MAX_BYTES + 1
                override fun read(): Int = if (left-- > 0) ' '.code else -1
                // The bulk read fills the caller's buffer with spaces (code 32), so both read
                // paths give the same content.
                override fun read(b: ByteArray, off: Int, len: Int): Int =
                    if (left <= 0) -1 else minOf(len.toLong(), left).toInt().also { left -= it; b.fill(32, off, off + it) }
            })
            assertEquals("Fichier trop volumineux (60 Mo maximum)", failureOf { g.backup.readFromUri(tooBig) }?.message)

            // After all refusals, the show, both its episodes and the DARK theme from library()
            // are untouched.
            assertEquals(listOf(show.id), g.media.allMedia().map { it.id })
            assertEquals(2, g.episodeDao.getAll().size)
            assertEquals("DARK", g.settings.current().theme)
        }
    }
}
