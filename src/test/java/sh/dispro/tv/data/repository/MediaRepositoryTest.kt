/*
 * Exercises the media repository on a fresh AppGraph per test, closed by use when each test ends.
 * Tests create series and movies through g.media, then check both the repository's reads (flows
 * read once with first(), getMedia, seasonsFor) and the DAO tables behind them. They cover
 * cascading deletion, edits that trim and deduplicate input, season and episode management with
 * the series status following its episodes, a full library reset, and the French messages returned
 * for missing rows or invalid input. The emptyTables helper is the shared check that no dependent
 * row survives a deletion.
 */
package sh.dispro.tv.data.repository

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sh.dispro.tv.AppGraph
import sh.dispro.tv.failureOf
import sh.dispro.tv.data.db.entity.WatchlistEntity
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.WatchStatus

@RunWith(RobolectricTestRunner::class)
class MediaRepositoryTest {
    /**
     * Carries no season layout; callers pass seasonCount and episodesPerSeason to create
     * separately.
     */
    private fun series(title: String = "Série") = MediaInput(title = title, type = MediaType.SERIES)

    /**
     * Requires the season, episode, progress, event and watchlist tables to hold no row for
     * mediaId. With null, every one of those tables must be empty, which is how the full-reset
     * test uses it.
     */
    private suspend fun AppGraph.emptyTables(mediaId: String? = null) {
        assertTrue(seasonDao.getAll().none { mediaId == null || it.mediaId == mediaId })
        assertTrue(episodeDao.getAll().none { mediaId == null || it.mediaId == mediaId })
        assertTrue(watchDao.getAllProgress().none { mediaId == null || it.mediaId == mediaId })
        assertTrue(watchDao.getAllEvents().none { mediaId == null || it.mediaId == mediaId })
        assertTrue(watchlistDao.getAll().none { mediaId == null || it.mediaId == mediaId })
    }

    @Test
    fun addSeriesAndMovie_readBack_deleteCascades() = runBlocking {
        AppGraph().use { g ->
            val show = g.media.create(series(), seasonCount = 2, episodesPerSeason = 3)
            // The title is given with surrounding spaces so the getMedia check below can confirm
            // it is stored trimmed.
            val movie = g.media.create(MediaInput(title = " Film ", type = MediaType.MOVIE, durationMinutes = 90))
            assertEquals(setOf(show.id, movie.id), g.media.observeLibrary().first().map { it.id }.toSet())
            // Two seasons of three episodes come back ordered by season and then by episode
            // number, hence the repeating 1, 2, 3.
            val detail = g.media.observeDetail(show.id).first()!!
            assertEquals(listOf(1, 2), detail.seasons.map { it.seasonNumber })
            assertEquals(listOf(1, 2, 3, 1, 2, 3), detail.episodes.map { it.episodeNumber })
            assertEquals("Film", g.media.getMedia(movie.id)!!.title)

            // A watched episode and a watchlist entry give the series rows in the progress, event
            // and watchlist tables, so the deletion below has dependents to cascade through.
            g.media.setEpisodeWatched(detail.episodes.first().id, true)
            g.media.addToWatchlist(show.id)
            g.media.deleteMedia(show.id)
            assertNull(g.media.observeDetail(show.id).first())
            // None of those rows may outlive the series, while the movie stays in the library.
            g.emptyTables(show.id)
            assertEquals(listOf(movie.id), g.media.observeLibrary().first().map { it.id })
        }
    }

    @Test
    fun editMedia_statusFavouriteRatingWatchlist() = runBlocking {
        AppGraph().use { g ->
            val movie = g.media.create(MediaInput(title = "Film", type = MediaType.MOVIE, durationMinutes = 100))
            // The genres " Drame ", "Drame" and "" collapse to a single "Drame": entries are
            // trimmed, blanks are dropped and duplicates are removed. Setting WATCHED through
            // update also stamps lastWatchedAt and records exactly one COMPLETED watch event.
            g.media.update(movie.id, MediaInput(title = " Film 2 ", type = MediaType.MOVIE, durationMinutes = 100,
                genres = listOf(" Drame ", "Drame", ""), status = WatchStatus.WATCHED))
            val watched = g.media.getMedia(movie.id)!!
            assertEquals("Film 2", watched.title)
            assertEquals(listOf("Drame"), watched.genres)
            assertEquals(WatchStatus.WATCHED, watched.status)
            assertNotNull(watched.lastWatchedAt)
            assertEquals(listOf("COMPLETED"), g.watchDao.getAllEvents().map { it.type })

            // No status is given in this input, and the item comes back NOT_WATCHED, now typed as
            // a series.
            g.media.update(movie.id, MediaInput(title = "Film 2", type = MediaType.SERIES))
            assertEquals(MediaType.SERIES to WatchStatus.NOT_WATCHED, g.media.getMedia(movie.id)!!.let { it.type to it.status })
            g.media.setStatus(movie.id, WatchStatus.WATCHING)
            assertEquals(WatchStatus.WATCHING, g.media.getMedia(movie.id)!!.status)

            g.media.toggleFavorite(movie.id, true)
            // setRating stores 9 as 5, the top of the range, and null clears the rating. create,
            // by contrast, refuses a rating of 6 in the last test.
            g.media.setRating(movie.id, 9)
            assertEquals(true to 5, g.media.getMedia(movie.id)!!.let { it.isFavorite to it.rating })
            g.media.setRating(movie.id, null)
            assertNull(g.media.getMedia(movie.id)!!.rating)

            g.media.addToWatchlist(movie.id, "ce soir")
            assertEquals(listOf(movie.id to "ce soir"), g.media.observeWatchlist().first().map { it.mediaId to it.note })
            g.media.removeFromWatchlist(movie.id)
            assertTrue(g.media.observeWatchlist().first().isEmpty())
            // Newest first, whatever the priority.
            g.watchlistDao.upsert(WatchlistEntity(movie.id, addedAt = 1L, priority = 5))
            val other = g.media.create(series("Autre"))
            g.media.addToWatchlist(other.id)
            // The movie's entry was written with addedAt 1, so it is the oldest entry, and its
            // priority of 5 must not lift it above the series added after it.
            assertEquals(listOf(other.id, movie.id), g.media.observeWatchlist().first().map { it.mediaId })
        }
    }

    @Test
    fun seasonsAndEpisodes_editWatchAdvanceReset() = runBlocking {
        AppGraph().use { g ->
            val show = g.media.create(series(), seasonCount = 1, episodesPerSeason = 2)
            // single() also checks that seasonCount 1 produced exactly one season.
            val s1 = g.media.seasonsFor(show.id).single()
            // Given no number, addSeason takes the next free one, 2 here, and trims the title.
            val s2 = g.media.addSeason(show.id, title = " Deux ")
            assertEquals(2 to "Deux", s2.seasonNumber to s2.title)
            // failureOf's result carries the message of the refusal; asking for season 1 a second
            // time is rejected.
            assertEquals("Cette saison existe déjà", failureOf { g.media.addSeason(show.id, 1) }?.message)

            // The new episode takes number 3, after the two generated ones, and 30 minutes is
            // stored as 30 × 60 000 = 1 800 000 ms.
            val extra = g.media.addEpisode(s1.id, title = " Bonus ", durationMinutes = 30)
            assertEquals(3 to 1_800_000L, extra.episodeNumber to extra.durationMs)
            // The arguments are episode number, title, duration in minutes and release date; 40
            // minutes is checked below as 2 400 000 ms.
            g.media.updateEpisode(extra.id, 9, "Bonus final", 40, "2024-01-01")
            val edited = g.episodeDao.get(extra.id)!!
            assertEquals(listOf<Any?>(9, "Bonus final", 2_400_000L, "2024-01-01"),
                listOf(edited.episodeNumber, edited.title, edited.durationMs, edited.releaseDate))
            g.media.deleteEpisode(extra.id)
            assertNull(g.episodeDao.get(extra.id))
            // generateEpisodes returns how many episodes it added: 2 for the empty second season,
            // then 0 when the same count is asked for again.
            assertEquals(2, g.media.generateEpisodes(s2.id, 2))
            assertEquals(0, g.media.generateEpisodes(s2.id, 2))

            val (e11, e12) = g.episodeDao.getForSeason(s1.id)
            // One watched episode while others remain unwatched moves the series to WATCHING.
            g.media.setEpisodeWatched(e11.id, true)
            assertEquals(WatchStatus.WATCHING, g.media.getMedia(show.id)!!.status)
            // advanceToNextEpisode returns the id of the following episode and crosses from the
            // end of season 1 to the start of season 2. The target episode is left WATCHING, and
            // after the very last episode the call returns null.
            assertEquals(e12.id, g.media.advanceToNextEpisode(show.id, e11.id))
            val e21 = g.episodeDao.getForSeason(s2.id).first()
            assertEquals(e21.id, g.media.advanceToNextEpisode(show.id, e12.id))
            assertEquals("WATCHING", g.episodeDao.get(e21.id)!!.status)
            // With season 2 marked watched on top of the episodes advanced past above, the series
            // becomes WATCHED.
            g.media.setSeasonWatched(s2.id, true)
            assertEquals(WatchStatus.WATCHED, g.media.getMedia(show.id)!!.status)
            assertNull(g.media.advanceToNextEpisode(show.id, g.episodeDao.getForSeason(s2.id).last().id))

            // Resetting one season clears its episodes' status and lastWatchedAt. The series stays
            // WATCHING because season 1 still holds watched episodes; resetSeries then clears
            // everything and returns the series to NOT_WATCHED.
            g.media.resetSeason(s2.id)
            assertTrue(g.episodeDao.getForSeason(s2.id).all { it.status == "NOT_WATCHED" && it.lastWatchedAt == null })
            assertEquals(WatchStatus.WATCHING, g.media.getMedia(show.id)!!.status)
            g.media.resetSeries(show.id)
            assertTrue(g.episodeDao.getForMedia(show.id).all { it.status == "NOT_WATCHED" })
            assertEquals(WatchStatus.NOT_WATCHED, g.media.getMedia(show.id)!!.status)
        }
    }

    @Test
    fun resetAllLibraryData_emptiesEveryTable() = runBlocking {
        AppGraph().use { g ->
            val show = g.media.create(series(), seasonCount = 2, episodesPerSeason = 2)
            // The watched season and the watchlist entry put rows in the progress, event and
            // watchlist tables before the reset.
            g.media.setSeasonWatched(g.media.seasonsFor(show.id).first().id, true)
            g.media.addToWatchlist(show.id)
            g.media.resetAllLibraryData()
            assertTrue(g.media.allMedia().isEmpty())
            // Called without an id, so every dependent table must be empty, not just the rows of
            // this series.
            g.emptyTables()
        }
    }

    @Test
    fun missingRowsAndInvalidInput_areRefusedInFrench() = runBlocking {
        AppGraph().use { g ->
            val show = g.media.create(series(), seasonCount = 1, episodesPerSeason = 2)
            val season = g.media.seasonsFor(show.id).single()
            val (e1, _) = g.episodeDao.getForSeason(season.id)
            // Each pair holds the expected French message and a suspend call that must fail with
            // it. The trailing Unit gives every lambda the same suspend () -> Unit type whatever
            // the call returns.
            val refusals = listOf(
                "Fiche introuvable" to suspend { g.media.update("absent", series()); Unit },
                "Saison introuvable" to suspend { g.media.addEpisode("absent"); Unit },
                "Saison introuvable" to suspend { g.media.generateEpisodes("absent", 3); Unit },
                "Épisode introuvable" to suspend { g.media.updateEpisode("absent", 1, null, null, null) },
                "Cet épisode existe déjà dans la saison" to suspend { g.media.addEpisode(season.id, 2); Unit },
                "Ce numéro d'épisode est déjà utilisé" to suspend { g.media.updateEpisode(e1.id, 2, null, null, null) },
                "Le titre est obligatoire" to suspend { g.media.create(series("  ")); Unit },
                "Année invalide" to suspend { g.media.create(series().copy(year = 1500)); Unit },
                "La note doit être comprise entre 0 et 5" to suspend { g.media.create(series().copy(rating = 6)); Unit },
            )
            refusals.forEach { (message, call) -> assertEquals(message, failureOf(call)?.message) }
            // After every refusal, only the first series remains and it still has its two
            // episodes, so no failed call left a partial write.
            assertEquals(listOf(show.id), g.media.allMedia().map { it.id })
            assertEquals(2, g.episodeDao.getForMedia(show.id).size)
        }
    }
}
