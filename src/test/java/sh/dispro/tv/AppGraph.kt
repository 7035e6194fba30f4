package sh.dispro.tv

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.robolectric.RuntimeEnvironment
import sh.dispro.tv.core.di.AppModule
import sh.dispro.tv.core.di.DataStoreModule
import sh.dispro.tv.core.time.SystemTimeProvider
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.data.backup.BackupRepository
import sh.dispro.tv.data.db.TvDisproDatabase
import sh.dispro.tv.data.poster.PosterStore
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.repository.MediaRepository
import sh.dispro.tv.data.repository.ProgressRepository

/**
 * The singletons of the app built as core/di's modules provide them (Room.databaseBuilder with the
 * migrations, the settings DataStore file, the app scope), on the Robolectric application context.
 * Robolectric gives every test a fresh data directory, so every graph starts empty.
 */
open class AppGraph(val context: Context = RuntimeEnvironment.getApplication()) : AutoCloseable {
    val scope: CoroutineScope = AppModule.provideAppScope()
    val db: TvDisproDatabase = AppModule.provideDatabase(context)
    val dataStore: DataStore<Preferences> = DataStoreModule.provideDataStore(context, scope)
    val time: TimeProvider = AppModule.provideTimeProvider(SystemTimeProvider())

    val mediaDao = AppModule.provideMediaDao(db)
    val seasonDao = AppModule.provideSeasonDao(db)
    val episodeDao = AppModule.provideEpisodeDao(db)
    val watchDao = AppModule.provideWatchDao(db)
    val watchlistDao = AppModule.provideWatchlistDao(db)
    val settingsDao = AppModule.provideSettingsDao(db)
    val matchDao = AppModule.provideMediaMatchDao(db)

    val settings by lazy { SettingsRepository(dataStore, settingsDao, time, scope) }
    val posters by lazy { PosterStore(context) }
    val progress by lazy { ProgressRepository(mediaDao, seasonDao, episodeDao, watchDao, settings, time) }
    val media by lazy {
        MediaRepository(mediaDao, seasonDao, episodeDao, watchDao, watchlistDao, matchDao, progress, posters, time, db)
    }
    val backup by lazy {
        BackupRepository(
            context, mediaDao, seasonDao, episodeDao, watchDao, watchlistDao, matchDao, settings, posters, time, db,
        )
    }

    override fun close() {
        scope.cancel()
        db.close()
    }
}

/** Runs [block] and returns what it threw (null when it returned). */
suspend fun failureOf(block: suspend () -> Unit): Throwable? = runCatching { block() }.exceptionOrNull()
