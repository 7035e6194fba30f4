/*
 * Runs whole detection scenarios. Each test adds controllers to the session manager, grants or
 * denies listener access, connects the listener, then moves the clock and waits for the
 * repository's published state to carry the new time before checking database rows. Matched titles
 * update progress, matches and episode status, unknown titles can be imported from the catalog,
 * and the playing title is sent as presence to the account service. Results appear asynchronously,
 * so every check waits by polling in real time with a 20 s limit.
 */
package sh.dispro.tv.detection

import android.content.ComponentName
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.provider.Settings
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import sh.dispro.tv.core.time.SystemTimeProvider
import sh.dispro.tv.data.ACCOUNT_URL
import sh.dispro.tv.data.Install
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.data.repository.ProgressRepository
import sh.dispro.tv.data.standIn
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.MediaType

/**
 * The detection chain as the app joins it: the listener service (made by Robolectric's service controller, its
 * coordinator injected through its MembersInjector), the monitor reading a real MediaSession's controller held by
 * the MediaSessionManager shadow, on the app's database, DataStore, catalog and account (stand-in).
 * core/time is instrumented so that SystemTimeProvider reads Robolectric's clock, which the test moves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sh.dispro.tv.core.time"])
class DetectionTest {
    /**
     * Provides the database, settings, catalog, media repository and remote client; it is closed
     * in tearDown.
     */
    private val app = Install()
    private val db = app.database
    private val time = SystemTimeProvider()
    /**
     * Built from the same DAOs and settings as the app, with the time provider that follows
     * Robolectric's clock.
     */
    private val progress = ProgressRepository(db.mediaDao(), db.seasonDao(), db.episodeDao(), db.watchDao(), app.settings, time)
    /**
     * Matching, progress, catalog import and presence reporting all share one time provider, so
     * the state's updatedAt can be compared with time.now() in nextPoll.
     */
    private val repository = DetectionRepository(
        db.mediaDao(), db.episodeDao(), db.mediaMatchDao(), progress, app.settings,
        DetectionAutoImporter(app.catalog, app.media, app.settings, time),
        DetectionPresenceReporter(app.remote, app.settings, time), time,
    )
    private val coordinator = DetectionCoordinator(
        app.context, MediaSessionMonitor(app.context, app.settings, repository, time), repository, app.settings,
    )
    private val service = Robolectric.buildService(MediaNotificationListener::class.java)

    init {
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        // The listener gets the coordinator built above through its generated members injector
        // instead of the app's injection.
        MediaNotificationListener_MembersInjector.injectCoordinator(service.get(), coordinator)
    }

    @After
    fun tearDown() {
        // The service is destroyed before the install is closed, so the listener stops before the
        // database and settings it uses go away.
        service.destroy()
        app.close()
    }

    /**
     * Access is the listener's flattened component name in the secure setting
     * enabled_notification_listeners; an empty string withdraws it.
     */
    private fun grantAccess(granted: Boolean = true) = Settings.Secure.putString(
        app.context.contentResolver, "enabled_notification_listeners",
        if (granted) ComponentName(app.context, MediaNotificationListener::class.java).flattenToString() else "",
    )

    /**
     * Playback speed is 1; playing false reports the same position as paused.
     */
    private fun state(position: Long, playing: Boolean = true) = PlaybackState.Builder()
        .setState(if (playing) PlaybackState.STATE_PLAYING else PlaybackState.STATE_PAUSED, position, 1f).build()

    /** A player of [pkg] shows [title] (10 minutes long) at [position]. */
    private fun player(title: String, position: Long, pkg: String = "com.netflix.mediaclient"): MediaController {
        // The session is real but its controller's package, metadata and state are set on the
        // shadow. The controller is then added to the session manager shadow so the monitor lists
        // it.
        val controller = MediaSession(app.context, "player").controller
        shadowOf(controller).setPackageName(pkg)
        shadowOf(controller).setMetadata(
            MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 600_000).build(),
        )
        shadowOf(controller).setPlaybackState(state(position))
        shadowOf(app.context.getSystemService(MediaSessionManager::class.java)).addController(controller)
        return controller
    }

    private fun await(what: String, condition: () -> Boolean) {
        // 20 s in nanoseconds. On timeout, check fails with the repository's current state in the
        // message.
        val end = System.nanoTime() + 20_000_000_000
        while (!condition()) {
            check(System.nanoTime() < end) { "no $what: ${repository.state.value}" }
            Thread.sleep(20)
        }
    }

    /** Moves the clock by [seconds] and waits for the monitor's next poll to be processed. */
    private fun nextPoll(seconds: Long = 1, seen: (DetectionState) -> Boolean = { true }) {
        // The wait accepts only a state whose updatedAt equals this exact now, so it ends once a
        // poll at the new clock time has been processed. seconds = 0 waits at the unchanged time,
        // which the loops use after moving the clock themselves.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))
        val now = time.now()
        await("poll at $now") { repository.state.value.let { it.updatedAt == now && seen(it) } }
    }

    private fun series(title: String): Media = runBlocking {
        // One season of three 10-minute episodes, so each lasts 600 000 ms, the same as the
        // player's metadata.
        app.media.create(MediaInput(title, type = MediaType.SERIES, durationMinutes = 10), seasonCount = 1, episodesPerSeason = 3)
    }

    private fun connect(detection: Boolean = true) {
        // Detection is set before onListenerConnected so the coordinator starts with the wanted
        // setting.
        runBlocking { app.settings.setDetectionEnabled(detection) }
        service.get().onListenerConnected()
    }

    @Test
    fun `a monitored player of a library episode records progress until it is watched`() = runBlocking {
        val dark = series("Dark")
        grantAccess()
        // 525 000 of 600 000 is 87.5 %. The loop below moves the clock 15 s with each 15 s step up
        // to 585 000 (97.5 %), so the progress looks like real playback.
        val player = player("Dark S01E02", 525_000)
        connect()
        nextPoll(0) { s -> s.sessions.any { it.positionMs == 525_000L } }
        for (position in 540_000L..585_000L step 15_000) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(15))
            shadowOf(player).setPlaybackState(state(position))
            nextPoll(0) { s -> s.sessions.any { it.positionMs == position } }
        }
        // Only episode 2 of season 1, taken from the S01E02 title, becomes WATCHED; episode 1
        // stays untouched.
        val episode = db.episodeDao().findByNumber(dark.id, 1, 2)!!
        assertEquals("WATCHED", episode.status)
        assertEquals("NOT_WATCHED", db.episodeDao().findByNumber(dark.id, 1, 1)!!.status)
        val match = db.mediaMatchDao().getAll().single()
        assertEquals(listOf(dark.id, "com.netflix.mediaclient", 1, 2), listOf(match.mediaId, match.packageName, match.seasonNumber, match.episodeNumber))
        val session = repository.state.value.sessions.single()
        assertEquals(listOf(dark.id, episode.id, "Dark"), listOf(session.matchedMediaId, session.matchedEpisodeId, session.seriesTitle))
        assertTrue(repository.state.value.notificationAccess)
    }

    @Test
    fun `without access, with detection off or for an app not monitored nothing is recorded`() = runBlocking {
        val dark = series("Dark")
        // The controller exists before access is granted, so only the missing access keeps it from
        // being read.
        val player = player("Dark S01E02", 60_000)
        grantAccess(false)
        connect()
        // Without access the monitor still publishes a state, with notificationAccess false.
        nextPoll()
        assertFalse(repository.state.value.notificationAccess)
        grantAccess()
        app.settings.setDetectionEnabled(false)
        // Access is back but detection is off; the wait only needs the state to show access again.
        nextPoll { it.notificationAccess }
        // The package is changed to one that is not monitored before detection is switched back
        // on, so the final poll must show no session and write no progress or match.
        shadowOf(player).setPackageName("org.example.player")
        app.settings.setDetectionEnabled(true)
        nextPoll()
        assertTrue(repository.state.value.sessions.isEmpty())
        assertEquals("NOT_WATCHED", db.episodeDao().findByNumber(dark.id, 1, 2)!!.status)
        assertTrue(db.watchDao().getAllProgress().isEmpty() && db.mediaMatchDao().getAll().isEmpty())
    }

    @Test
    fun `with auto-add a title unknown to the library is imported from the catalog and tracked`() = runBlocking {
        // With auto-add off, the session is shown unmatched and nothing is created in the library.
        app.settings.setAutoAddFromCatalog(false)
        grantAccess()
        player("Phare Nord S01E02", 60_000)
        connect()
        nextPoll { s -> s.sessions.isNotEmpty() }
        assertNull(repository.state.value.sessions.single().matchedMediaId)
        assertTrue(app.media.allMedia().isEmpty())
        // Switching the setting on lets the next poll import the title from the catalog with its
        // episodes; episode 2 then carries the catalog's episode title and the session's position.
        app.settings.setAutoAddFromCatalog(true)
        nextPoll { s -> s.sessions.any { it.matchedMediaId != null } }
        val imported = app.media.allMedia().single()
        assertEquals("Phare Nord", imported.title)
        val episode = db.episodeDao().findByNumber(imported.id, 1, 2)!!
        assertEquals("Panne", episode.title)
        val session = repository.state.value.sessions.single()
        assertEquals(listOf(imported.id, episode.id), listOf(session.matchedMediaId, session.matchedEpisodeId))
        assertEquals(session.positionMs, db.watchDao().getProgress(imported.id, episode.id)!!.positionMs)
    }

    @Test
    fun `presence of the playing title reaches the account service and is cleared when playback ends`() = runBlocking {
        // A random email per run keeps registration from clashing with an account already held by
        // the account service.
        val email = "detection-${UUID.randomUUID()}@exemple.fr"
        app.remote.register(ACCOUNT_URL, email, "motdepasse")
        // The login token lets held() read the presence stored for this account.
        val token = Json.parseToJsonElement(standIn("POST", "$ACCOUNT_URL/auth/login", """{"email":"$email","password":"motdepasse"}""").second)
            .jsonObject["token"]!!.jsonPrimitive.content
        fun held() = Json.parseToJsonElement(standIn("GET", "$ACCOUNT_URL/presence", token = token).second).jsonObject["presence"]!!
        series("Dark")
        grantAccess()
        val player = player("Dark S01E02", 60_000)
        connect()
        // Presence is sent asynchronously, so the test waits for it rather than for a poll.
        await("presence") { held() != JsonNull }
        val playing = held().jsonObject.mapValues { it.value.jsonPrimitive.content }
        assertEquals(
            listOf("Netflix", "Dark", "1", "2", "En lecture"),
            listOf("platform", "title", "seasonNumber", "episodeNumber", "status").map { playing[it] },
        )
        // Pausing turns the status to "En pause"; removing every controller then clears presence
        // to JSON null.
        shadowOf(player).setPlaybackState(state(61_000, playing = false))
        nextPoll()
        await("paused presence") { held().jsonObject["status"]?.jsonPrimitive?.content == "En pause" }
        shadowOf(app.context.getSystemService(MediaSessionManager::class.java)).clearControllers()
        nextPoll()
        await("cleared presence") { held() == JsonNull }
    }

    @Test
    fun `a player without a usable title is named by its notification or by a library episode title`() = runBlocking {
        val dark = series("Dark")
        val signal = app.media.addEpisode(app.media.seasonsFor(dark.id).single().id, 4, "Le Signal", 10)
        grantAccess()
        // This title is only the platform's name, which the parser rejects. The session is named
        // through the notification posted below for the same package, which gives S01E03.
        player("Netflix", 60_000)
        // This title holds the series name and an episode title, which is matched to the added
        // episode 4.
        player("Dark - Le Signal", 60_000, "com.disney.disneyplus")
        connect()
        val third = db.episodeDao().findByNumber(dark.id, 1, 3)!!
        val notification = android.app.Notification.Builder(app.context, "lecture").setContentTitle("Dark S01E03").build()
        val posted = android.service.notification.StatusBarNotification(
            "com.netflix.mediaclient", "com.netflix.mediaclient", 1, null, 0, 0, notification, android.os.Process.myUserHandle(), null, 0L,
        )
        await("sessions named") {
            // The notification is posted again on each check so one of the monitor's polls sees
            // it.
            service.get().onNotificationPosted(posted)
            repository.state.value.sessions.map { it.episode }.toSet() == setOf(3, 4)
        }
        // Both episodes get progress at the players' 60 000 ms position.
        assertEquals(listOf(60_000L, 60_000L), listOf(third.id, signal.id).map { db.watchDao().getProgress(dark.id, it)!!.positionMs })
    }

    @Test
    fun `a jump to the end is not taken as watched and a vanished player leaves its last position`() = runBlocking {
        val dark = series("Dark")
        grantAccess()
        val player = player("Dark S01E01", 60_000)
        connect()
        // Waits for the episode match before the jump, so the jump is measured against tracked
        // progress.
        nextPoll(0) { s -> s.sessions.any { it.matchedEpisodeId != null } }
        // Jumps from 60 000 to 590 000 of the 600 000 ms episode.
        shadowOf(player).setPlaybackState(state(590_000))
        // The player reports no position for 15 s: it is taken 5 s on, no further.
        nextPoll(15) { s -> s.sessions.any { it.positionMs == 595_000L } }
        // A poll within the throttle window, then the player is gone: the stop still reaches the episode.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        // Only 500 ms after the last poll, inside the throttle window the comment above describes.
        val throttled = time.now()
        await("throttled poll") { repository.state.value.updatedAt == throttled }
        shadowOf(app.context.getSystemService(MediaSessionManager::class.java)).clearControllers()
        nextPoll { it.sessions.isEmpty() }
        val episode = db.episodeDao().findByNumber(dark.id, 1, 1)!!
        // Although the position reached 595 000 of 600 000, the episode stays WATCHING and its
        // progress is flagged suspiciousSeek.
        assertEquals("WATCHING", episode.status)
        assertEquals(listOf(episode.id), db.watchDao().getAllProgress().map { it.episodeId })
        val progress = db.watchDao().getProgress(dark.id, episode.id)!!
        assertEquals(595_000L, progress.positionMs)
        assertTrue(progress.suspiciousSeek)
    }

    @Test
    fun `a stored match is deleted`() = runBlocking {
        val dark = series("Dark")
        val now = time.now()
        // The match is inserted straight through the DAO, so this test covers only the
        // repository's observe and delete.
        db.mediaMatchDao().upsert(MediaMatchEntity("m1", dark.id, "com.netflix.mediaclient", "Dark", 1, 2, 0.95f, false, now, now))
        assertEquals(listOf("m1"), repository.observeMatches().first().map { it.id })
        repository.deleteMatch("m1")
        assertTrue(repository.observeMatches().first().isEmpty())
    }
}
