package sh.dispro.tv.data

import android.content.Context
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import sh.dispro.tv.core.di.AppModule
import sh.dispro.tv.core.di.DataStoreModule
import sh.dispro.tv.core.time.SystemTimeProvider
import sh.dispro.tv.data.backup.BackupRepository
import sh.dispro.tv.data.catalog.CatalogApi
import sh.dispro.tv.data.catalog.CatalogRepository
import sh.dispro.tv.data.db.TvDisproDatabase
import sh.dispro.tv.data.poster.PosterStore
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.remote.RemoteAccountRepository
import sh.dispro.tv.data.remote.RemoteSyncCoordinator
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.data.repository.ProgressRepository
import sh.dispro.tv.stub.StubServer
import sh.dispro.tv.work.RemoteSyncWorker

/** The account service address that AuthViewModel passes. */
const val ACCOUNT_URL = "https://api.service.example"

/**
 * One install of the app on the Robolectric application: its singletons built as AppModule, DataStoreModule and
 * the @Inject constructors build them, RemoteSyncCoordinator started as the application starts it, and a test
 * WorkManager whose factory makes RemoteSyncWorker as RemoteSyncWorker_Factory does. Starts the stand-in.
 */
class Install : AutoCloseable {
    val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = AppModule.provideAppScope()
    val database = AppModule.provideDatabase(context)
    private val dataStore = DataStoreModule.provideDataStore(context, scope)
    private val time = AppModule.provideTimeProvider(SystemTimeProvider())
    val settings = SettingsRepository(dataStore, database.settingsDao(), time, scope)
    private val posters = PosterStore(context)
    val media = MediaRepository(
        database.mediaDao(), database.seasonDao(), database.episodeDao(), database.watchDao(), database.watchlistDao(),
        database.mediaMatchDao(),
        ProgressRepository(database.mediaDao(), database.seasonDao(), database.episodeDao(), database.watchDao(), settings, time),
        posters, time, database,
    )
    val backup = BackupRepository(
        context, database.mediaDao(), database.seasonDao(), database.episodeDao(), database.watchDao(),
        database.watchlistDao(), database.mediaMatchDao(), settings, posters, time, database,
    )
    val remote = RemoteAccountRepository(context, dataStore, backup, scope)
    val catalog = CatalogRepository(CatalogApi(), media, posters, settings, remote)

    init {
        StubServer.ensureStarted()
        val factory = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker =
                RemoteSyncWorker(appContext, workerParameters, remote)
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context,
            Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(SynchronousExecutor()).setWorkerFactory(factory).build(),
        )
        RemoteSyncCoordinator(database, settings, remote, scope).start()
    }

    /** A later launch of the same install: a new account repository over the same storage. */
    fun relaunchedRemote() = RemoteAccountRepository(context, dataStore, backup, scope)

    /** Uninstall: stop, close and delete the app's data, so that the next Install starts empty. */
    override fun close() = runBlocking {
        scope.cancel()
        scope.coroutineContext.job.join()
        database.close()
        context.deleteDatabase(TvDisproDatabase.NAME)
        context.filesDir.deleteRecursively()
        Unit
    }
}

/** A request to the stand-in from outside the app (to look at what it holds); returns status and body. */
fun standIn(method: String, url: String, body: String? = null, token: String? = null): Pair<Int, String> {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = method
    if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
    if (body != null) {
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    val code = connection.responseCode
    val text = (if (code < 400) connection.inputStream else connection.errorStream)?.use { String(it.readBytes()) }.orEmpty()
    return code to text
}
