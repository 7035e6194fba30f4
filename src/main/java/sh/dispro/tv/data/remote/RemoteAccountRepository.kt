/*
 * Talks JSON over HttpURLConnection to the account service and keeps the account state in the
 * app's Preferences DataStore, mirrored into status by the init collector and by every save.
 * connect stores the address, email and token that session() reads later; the catalog, backup and
 * presence calls go through session() and throw while the stored status is not connected. Local
 * edits call markDirty, which sets the pending flag and enqueues one unique RemoteSyncWorker
 * request. autoSync performs the pending upload: it clears the flag first and sets it back on
 * failure. upload compares the online revision with the stored one to decide whether to check for
 * conflicts and merge before the PUT.
 */
package sh.dispro.tv.data.remote

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import sh.dispro.tv.data.backup.BackupRepository
import sh.dispro.tv.data.catalog.CatalogSearchResult
import sh.dispro.tv.data.catalog.CatalogShow
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.work.RemoteSyncWorker

/**
 * Compte de sauvegarde en ligne : connexion, sauvegarde avec révision, présence et catalogue du compte,
 * en JSON sur https.
 *
 * L'état (adresse, compte, révision, envoi en attente, dernière erreur) et la session sont gardés dans le
 * DataStore de l'app, donc d'un lancement à l'autre. `revision` est la révision en ligne avec laquelle ce
 * téléphone est à jour : 0 pour un compte sans sauvegarde, null tant qu'une sauvegarde existante n'a pas
 * été récupérée ici.
 */
@Singleton
class RemoteAccountRepository @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val dataStore: DataStore<Preferences>,
    private val backupRepository: BackupRepository,
    private val scope: CoroutineScope,
) {
    /**
     * ignoreUnknownKeys lets replies with fields that CatalogSearchResult or CatalogShow lack
     * still decode instead of throwing.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Mirror of the stored preferences, written both by the init collector and directly by save,
     * so status changes as soon as an edit returns.
     */
    private val _status = MutableStateFlow(RemoteAccountStatus())
    val status: StateFlow<RemoteAccountStatus> = _status.asStateFlow()

    init {
        scope.launch { dataStore.data.collect { _status.value = it.toStatus() } }
    }

    suspend fun login(url: String, email: String, password: String) = connect(url, "/auth/login", email, password)

    suspend fun register(url: String, email: String, password: String) =
        connect(url, "/auth/register", email, password)

    private suspend fun connect(url: String, path: String, email: String, password: String) {
        val base = url.trimEnd('/')
        val body = buildJsonObject {
            put("email", email.trim())
            put("password", password)
        }
        val answer = json.parseToJsonElement(call("POST", base + path, body.toString(), null)).jsonObject
        val remoteRevision = answer.int("revision")
        save {
            it[URL_KEY] = base
            it[EMAIL_KEY] = answer.string("email") ?: email.trim()
            it[TOKEN_KEY] = answer.string("token").orEmpty()
            // Sans sauvegarde en ligne, ce téléphone est à jour du compte ; sinon il faut d'abord la récupérer.
            if (remoteRevision == null) it[REVISION_KEY] = 0 else it.remove(REVISION_KEY)
            it[PENDING_KEY] = false
            it.remove(SYNC_ERROR_KEY)
        }
    }

    /** Récupère la sauvegarde du compte et l'importe (fusion, ou remplacement si [replace]). */
    suspend fun download(replace: Boolean) {
        val session = session()
        // fetchBackup returns null on a 404, which becomes this error. session() has already
        // thrown if no account is connected.
        val remote = fetchBackup(session) ?: throw RemoteApiException("Aucune sauvegarde sur ce compte")
        backupRepository.importJson(remote.second, replace)
        // Storing the imported revision means upload treats the online copy as unchanged until
        // another device writes a newer one.
        save {
            it[REVISION_KEY] = remote.first
            it.remove(SYNC_ERROR_KEY)
        }
    }

    suspend fun logout() {
        val s = stored()
        // Hors ligne, la déconnexion locale a lieu quand même.
        runCatching { call("POST", "${s.url}/auth/logout", null, tokenOf()) }
        // URL_KEY is not removed, so the service address stays stored after logout while the
        // account data is cleared.
        save {
            it.remove(EMAIL_KEY)
            it.remove(TOKEN_KEY)
            it.remove(REVISION_KEY)
            it.remove(PENDING_KEY)
            it.remove(SYNC_ERROR_KEY)
        }
    }

    suspend fun search(query: String, type: MediaType): List<CatalogSearchResult> {
        val session = session()
        // encode uses form encoding, so spaces become "+" and "&" becomes "%26", which keeps the
        // whole query inside q. type is sent as the enum constant's name.
        val text = call("GET", "${session.first}/catalog/search?q=${encode(query)}&type=${type.name}", null, session.second)
        return json.decodeFromString(ListSerializer(CatalogSearchResult.serializer()), text)
    }

    suspend fun searchAll(query: String): List<CatalogSearchResult> {
        val session = session()
        val text = call("GET", "${session.first}/catalog/search?q=${encode(query)}", null, session.second)
        return json.decodeFromString(ListSerializer(CatalogSearchResult.serializer()), text)
    }

    suspend fun load(result: CatalogSearchResult): CatalogShow {
        val session = session()
        val body = json.encodeToString(CatalogSearchResult.serializer(), result)
        return json.decodeFromString(CatalogShow.serializer(), call("POST", "${session.first}/catalog/load", body, session.second))
    }

    /** Au démarrage : relance l'envoi laissé en attente. */
    fun scheduleIfPending() {
        // Runs in scope so non-suspending startup code can call it. It enqueues nothing unless a
        // connected account still has pending set.
        scope.launch {
            val s = stored()
            if (s.connected && s.pending) enqueueSync()
        }
    }

    /** Une modification locale attend l'envoi : marque le compte et programme [RemoteSyncWorker]. */
    suspend fun markDirty() {
        // Without a connected account nothing is marked or queued, so edits made while logged out
        // are not flagged for upload.
        if (!stored().connected) return
        save { it[PENDING_KEY] = true }
        enqueueSync()
    }

    /**
     * Envoi en arrière-plan de la bibliothèque locale. Si la sauvegarde en ligne a changé depuis le dernier
     * échange, elle n'est écrasée qu'après [BackupConflictChecker] : sans conflit, elle est d'abord fusionnée ici.
     */
    suspend fun autoSync(): AutoSyncOutcome {
        val s = stored()
        // Returns DONE without any request when there is no account or nothing is waiting.
        if (!s.connected || !s.pending) return AutoSyncOutcome.DONE
        // Une modification pendant l'envoi remet pending à true (markDirty).
        save { it[PENDING_KEY] = false }
        return try {
            upload(s)
            save { it.remove(SYNC_ERROR_KEY) }
            // A true pending here means markDirty ran during the upload. The newer edits still
            // need a send, so RETRY is returned even though this upload succeeded.
            if (stored().pending) AutoSyncOutcome.RETRY else AutoSyncOutcome.DONE
        } catch (e: CancellationException) {
            save { it[PENDING_KEY] = true }
            throw e
        } catch (e: IOException) {
            save {
                it[PENDING_KEY] = true
                it[SYNC_ERROR_KEY] = e.message ?: "Serveur injoignable"
            }
            AutoSyncOutcome.RETRY
        } catch (e: Exception) {
            save {
                it[PENDING_KEY] = true
                it[SYNC_ERROR_KEY] = e.message ?: "Synchronisation impossible"
            }
            AutoSyncOutcome.STOP
        }
    }

    /**
     * s.revision decides whether the online copy moved. With s.revision 4 and an online revision
     * 5, overlapping changes abort; otherwise the online copy is merged in and the export is
     * redone. A null s.revision, left by connect while an existing backup has not been fetched,
     * never equals the online revision, so it also goes through the check.
     */
    private suspend fun upload(s: RemoteAccountStatus) {
        val session = session()
        val remote = fetchBackup(session)
        var local = backupRepository.exportJson()
        if (remote != null && remote.first != s.revision) {
            val remoteJson = json.parseToJsonElement(remote.second).jsonObject
            if (BackupConflictChecker.hasOverlappingChanges(json.parseToJsonElement(local).jsonObject, remoteJson)) {
                throw RemoteApiException(
                    "Conflit : la sauvegarde en ligne a changé sur un autre appareil. Récupère-la avant de continuer.",
                )
            }
            // replace = false merges the online data into the local library, and the export is
            // taken again so the PUT carries both sides.
            backupRepository.importJson(remote.second, replace = false)
            local = backupRepository.exportJson()
        }
        val body = buildJsonObject {
            // baseRevision is the online revision just read, or JSON null when the account has no
            // backup yet.
            put("baseRevision", remote?.first)
            put("backup", local)
        }
        val (code, text) = request("PUT", "${session.first}/backup", body.toString(), session.second)
        // La sauvegarde a changé entre la lecture et l'envoi : le prochain essai la fusionnera.
        if (code == HttpURLConnection.HTTP_CONFLICT) throw IOException("La sauvegarde en ligne a changé entre-temps")
        val revision = json.parseToJsonElement(checked(code, text)).jsonObject.int("revision")
        // A reply without a readable revision leaves REVISION_KEY as it was.
        save { if (revision != null) it[REVISION_KEY] = revision }
    }

    /**
     * Sends the payload fields as one JSON object under the same key names. Refusals and outages
     * throw as described for checked.
     */
    suspend fun updatePresence(payload: PresencePayload) {
        val session = session()
        val body = buildJsonObject {
            put("platform", payload.platform)
            put("title", payload.title)
            put("seasonNumber", payload.seasonNumber)
            put("episodeNumber", payload.episodeNumber)
            put("episodeTitle", payload.episodeTitle)
            put("positionMs", payload.positionMs)
            put("durationMs", payload.durationMs)
            put("status", payload.status)
            put("posterUrl", payload.posterUrl)
        }
        call("PUT", "${session.first}/presence", body.toString(), session.second)
    }

    suspend fun clearPresence() {
        val session = session()
        call("DELETE", "${session.first}/presence", null, session.second)
    }

    /** Révision et texte de la sauvegarde en ligne, ou null si le compte n'en a pas. */
    private suspend fun fetchBackup(session: Pair<String, String>): Pair<Int, String>? {
        // Uses request directly instead of call, so a 404 can mean there is no backup rather than
        // an error.
        val (code, text) = request("GET", "${session.first}/backup", null, session.second)
        if (code == HttpURLConnection.HTTP_NOT_FOUND) return null
        val answer = json.parseToJsonElement(checked(code, text)).jsonObject
        // A missing revision reads as 0 and a missing backup text as an empty string.
        return (answer.int("revision") ?: 0) to answer.string("backup").orEmpty()
    }

    private fun enqueueSync() {
        val request = OneTimeWorkRequestBuilder<RemoteSyncWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // Unique work with KEEP drops the new request while a remote-sync request is still queued
        // or running, so repeated markDirty calls collapse into one. Edits made during a running
        // upload are caught by autoSync's RETRY.
        WorkManager.getInstance(context).enqueueUniqueWork(SYNC_WORK, ExistingWorkPolicy.KEEP, request)
    }

    /** Adresse du service et jeton de session. */
    private suspend fun session(): Pair<String, String> {
        val s = stored()
        // Throws when the stored status is not connected. The returned token is an empty string
        // when none was saved.
        if (!s.connected) throw RemoteApiException("Aucun compte connecté")
        return s.url to tokenOf()
    }

    private suspend fun tokenOf(): String = dataStore.data.first()[TOKEN_KEY].orEmpty()

    private suspend fun stored(): RemoteAccountStatus = dataStore.data.first().toStatus()

    private suspend fun save(change: (MutablePreferences) -> Unit) {
        _status.value = dataStore.edit { change(it) }.toStatus()
    }

    private suspend fun call(method: String, url: String, body: String?, token: String?): String {
        val (code, text) = request(method, url, body, token)
        return checked(code, text)
    }

    /** Le texte d'une réponse 2xx ; un refus (4xx) devient [RemoteApiException], une panne (5xx) IOException. */
    private fun checked(code: Int, text: String): String {
        // A 503 with {"error":"down"} throws IOException("down"). A 401 with a non-JSON body
        // throws RemoteApiException("Requête refusée (401)"), because the failed parse yields
        // null.
        if (code in 200..299) return text
        val message = runCatching { json.parseToJsonElement(text).jsonObject.string("error") }.getOrNull()
        if (code >= 500) throw IOException(message ?: "Serveur indisponible ($code)")
        throw RemoteApiException(message ?: "Requête refusée ($code)")
    }

    private suspend fun request(method: String, url: String, body: String?, token: String?): Pair<Int, String> =
        withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.setRequestProperty("Accept", "application/json")
                // Authorization is added only when a token is passed. connect passes null because
                // it has no session yet.
                if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
                val code = connection.responseCode
                // Non-2xx answers are read from errorStream, which can be null when there is no
                // body; the text is then empty.
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                code to (stream?.use { String(it.readBytes(), Charsets.UTF_8) } ?: "")
            } finally {
                // disconnect runs in finally, so the connection is released even when writing or
                // reading throws.
                connection.disconnect()
            }
        }

    private fun encode(s: String): String = URLEncoder.encode(s, Charsets.UTF_8.name())

    private fun Preferences.toStatus() = RemoteAccountStatus(
        url = this[URL_KEY].orEmpty(),
        email = this[EMAIL_KEY],
        revision = this[REVISION_KEY],
        pending = this[PENDING_KEY] ?: false,
        syncError = this[SYNC_ERROR_KEY],
    )

    /**
     * runCatching absorbs the exception jsonPrimitive throws when the value is an object or array,
     * so such a field reads as null like a missing one.
     */
    private fun JsonObject.string(key: String): String? = runCatching { this[key]?.jsonPrimitive?.contentOrNull }.getOrNull()

    private fun JsonObject.int(key: String): Int? = runCatching { this[key]?.jsonPrimitive?.intOrNull }.getOrNull()

    private companion object {
        const val SYNC_WORK = "remote-sync"
        // 30 000 ms, that is 30 seconds, applied separately to connecting and to reading.
        const val TIMEOUT_MS = 30_000
        // These key names are what the DataStore holds; renaming one loses the value saved under
        // the old name.
        val URL_KEY = stringPreferencesKey("remote_url")
        val EMAIL_KEY = stringPreferencesKey("remote_email")
        val TOKEN_KEY = stringPreferencesKey("remote_token")
        val REVISION_KEY = intPreferencesKey("remote_revision")
        val PENDING_KEY = booleanPreferencesKey("remote_pending")
        val SYNC_ERROR_KEY = stringPreferencesKey("remote_sync_error")
    }
}
