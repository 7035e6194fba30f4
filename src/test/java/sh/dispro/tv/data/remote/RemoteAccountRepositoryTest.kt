/*
 * Runs RemoteAccountRepository against the account service at ACCOUNT_URL that Install starts. It
 * covers the account lifecycle, upload of local changes by the WorkManager worker, and restore on
 * an empty install. It also covers merging or stopping when another device has uploaded, and
 * presence. Each instance uses a fresh random email, so tests share no account data on the server.
 * Helpers go through standIn with a separately obtained token, both to act as a second device and
 * to read what the server stores, apart from the app's own session.
 */
package sh.dispro.tv.data.remote

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sh.dispro.tv.data.ACCOUNT_URL
import sh.dispro.tv.data.Install
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.data.standIn
import sh.dispro.tv.domain.model.MediaType

@RunWith(RobolectricTestRunner::class)
class RemoteAccountRepositoryTest {
    private val email = "compte-${UUID.randomUUID()}@exemple.fr"
    private val password = "motdepasse"

    /** A session of its own on the stand-in (another device of the account). */
    private fun otherSession(): String {
        // Logs in afresh on every call, so each read or upload uses a new token of its own.
        val login = standIn("POST", "$ACCOUNT_URL/auth/login", """{"email":"$email","password":"$password"}""").second
        return Json.parseToJsonElement(login).jsonObject["token"]!!.jsonPrimitive.content
    }

    /** What the stand-in holds for the account. */
    private fun held(path: String): Pair<Int, String> = standIn("GET", "$ACCOUNT_URL$path", token = otherSession())

    /** Another device uploads the account's backup with its media list changed; returns the new revision. */
    private fun otherDeviceUploads(change: (List<JsonObject>) -> List<JsonObject>): Int {
        // The server answers with the revision beside a backup field that holds the file as a JSON
        // string, hence the second parse.
        val held = Json.parseToJsonElement(held("/backup").second).jsonObject
        val file = Json.parseToJsonElement(held["backup"]!!.jsonPrimitive.content).jsonObject
        val media = change(file["media"]!!.jsonArray.map { it.jsonObject })
        val body = buildJsonObject {
            // Sends the held revision as baseRevision, so the upload builds on the latest one;
            // only the media array is replaced and every other field of the file is kept.
            put("baseRevision", held["revision"]!!)
            put("backup", JsonObject(file + ("media" to JsonArray(media))).toString())
        }
        val answer = standIn("PUT", "$ACCOUNT_URL/backup", body.toString(), otherSession()).second
        return Json.parseToJsonElement(answer).jsonObject["revision"]!!.jsonPrimitive.int
    }

    /**
     * Retries probe every 50 ms until it gives a non-null value, and fails with a timeout after 10
     * seconds.
     */
    private suspend fun <T : Any> poll(probe: () -> T?): T = withTimeout(10_000) {
        var value = probe()
        while (value == null) {
            delay(50)
            value = probe()
        }
        value
    }

    @Test
    fun `register, log out, refused password, log in again`() = runBlocking {
        Install().use { app ->
            app.remote.register(ACCOUNT_URL, email, password)
            // A new account has no backup: this install is in step with it (revision 0) and the app opens.
            assertEquals(RemoteAccountStatus(ACCOUNT_URL, email, 0), app.remote.status.value)
            // A new repository over the same storage must report the saved session; first waits
            // until the status shows it connected.
            assertEquals(email, withTimeout(5_000) { app.relaunchedRemote().status.first { it.connected } }.email)

            app.remote.logout()
            assertFalse(app.remote.status.value.connected)
            try {
                app.remote.login(ACCOUNT_URL, email, "mauvais-mot")
                fail("wrong password accepted")
            } catch (e: RemoteApiException) {
                assertEquals("Adresse mail ou mot de passe incorrect", e.message)
            }
            // A refused login leaves the account disconnected.
            assertFalse(app.remote.status.value.connected)

            app.remote.login(ACCOUNT_URL, email, password)
            assertTrue(app.remote.status.value.connected)
            try {
                app.remote.register(ACCOUNT_URL, email, password)
                fail("second account with the same address")
            } catch (e: RemoteApiException) {
                assertEquals("Un compte existe déjà avec cette adresse", e.message)
            }
        }
    }

    @Test
    fun `local changes are marked pending and uploaded by the worker`() = runBlocking {
        Install().use { app ->
            app.remote.register(ACCOUNT_URL, email, password)
            app.media.create(MediaInput(title = "Les Gardiens du Phare", type = MediaType.SERIES), 1, 3)
            // RemoteSyncCoordinator sees the tables change and marks the account dirty, which enqueues the worker.
            withTimeout(10_000) { app.remote.status.first { it.pending } }
            val workManager = WorkManager.getInstance(app.context)
            // The unique work name remote-sync identifies the queued sync; poll waits until it
            // appears.
            val work = poll { workManager.getWorkInfosForUniqueWork("remote-sync").get().singleOrNull() }
            // The test driver marks the work's constraints met, which lets the synchronous
            // executor run it.
            WorkManagerTestInitHelper.getTestDriver(app.context)!!.setAllConstraintsMet(work.id)
            poll { workManager.getWorkInfoById(work.id).get()!!.state.takeIf { it == WorkInfo.State.SUCCEEDED } }

            // After the first upload the revision is 1 and nothing is pending.
            assertEquals(RemoteAccountStatus(ACCOUNT_URL, email, 1), app.remote.status.value)
            val backup = Json.parseToJsonElement(held("/backup").second).jsonObject
            assertEquals(1, backup["revision"]!!.jsonPrimitive.int)
            assertTrue(backup["backup"]!!.jsonPrimitive.content.contains("Les Gardiens du Phare"))
        }
    }

    @Test
    fun `a second empty install logs in and restores the library`() = runBlocking {
        Install().use { first ->
            first.remote.register(ACCOUNT_URL, email, password)
            first.media.create(MediaInput(title = "Phare Nord", type = MediaType.SERIES), 1, 2)
            // markDirty followed by autoSync uploads at once, without going through WorkManager.
            first.remote.markDirty()
            assertEquals(AutoSyncOutcome.DONE, first.remote.autoSync())
        }
        Install().use { second ->
            assertTrue(second.media.allMedia().isEmpty())
            second.remote.login(ACCOUNT_URL, email, password)
            // Connected to an account whose backup is not here yet: the restore-or-later card (revision null).
            assertTrue(second.remote.status.value.connected)
            assertNull(second.remote.status.value.revision)

            // Restores the account's backup into the empty library; the revision then matches the
            // server's.
            second.remote.download(false)
            assertEquals(listOf("Phare Nord"), second.media.allMedia().map { it.title })
            assertEquals(2, second.media.allEpisodes().size)
            assertEquals(1, second.remote.status.value.revision)
        }
    }

    @Test
    fun `an upload over a backup changed elsewhere merges it first, or stops on overlapping changes`() = runBlocking {
        Install().use { app ->
            app.remote.register(ACCOUNT_URL, email, password)
            app.media.create(MediaInput(title = "Phare Nord", type = MediaType.SERIES), 1, 1)
            app.remote.markDirty()
            assertEquals(AutoSyncOutcome.DONE, app.remote.autoSync())

            // The other device adds a copy of the first media with a new id and title, a change
            // that does not touch this install's rows.
            val added = otherDeviceUploads { media ->
                media + JsonObject(media[0] + mapOf("id" to JsonPrimitive("autre-appareil"), "title" to JsonPrimitive("Le Phare")))
            }
            app.remote.markDirty()
            // autoSync finds the server ahead, merges the new media in, then uploads, so the
            // revision ends one past the other device's.
            assertEquals(AutoSyncOutcome.DONE, app.remote.autoSync())
            assertEquals(setOf("Phare Nord", "Le Phare"), app.media.allMedia().map { it.title }.toSet())
            assertEquals(added + 1, app.remote.status.value.revision)

            // Every title is renamed elsewhere, which overlaps the local copies; autoSync stops
            // with a Conflit error, pending stays set, and the server keeps the other device's
            // revision.
            val renamed = otherDeviceUploads { media -> media.map { JsonObject(it + ("title" to JsonPrimitive(it["title"]!!.jsonPrimitive.content + " !"))) } }
            app.remote.markDirty()
            assertEquals(AutoSyncOutcome.STOP, app.remote.autoSync())
            val status = app.remote.status.value
            assertTrue(status.pending && status.syncError!!.startsWith("Conflit"))
            assertEquals(renamed, Json.parseToJsonElement(held("/backup").second).jsonObject["revision"]!!.jsonPrimitive.int)
        }
    }

    @Test
    fun `presence reaches the stand-in and is cleared`() = runBlocking {
        Install().use { app ->
            app.remote.register(ACCOUNT_URL, email, password)
            app.remote.updatePresence(
                PresencePayload(platform = "Navigateur", title = "Phare Nord", seasonNumber = 1, episodeNumber = 2, status = "En lecture"),
            )
            // The presence sent by the app is read back through another session of the same
            // account.
            val presence = Json.parseToJsonElement(held("/presence").second).jsonObject["presence"]!!.jsonObject
            assertEquals("Phare Nord", presence["title"]!!.jsonPrimitive.content)
            assertEquals(2, presence["episodeNumber"]!!.jsonPrimitive.int)

            app.remote.clearPresence()
            // Clearing stores an explicit JSON null rather than removing the field, so the lookup
            // yields JsonNull, not a Kotlin null.
            assertEquals(JsonNull, Json.parseToJsonElement(held("/presence").second).jsonObject["presence"])
        }
    }
}
