/*
 * Supplies app-wide objects to Hilt: a background coroutine scope, the Room database with its
 * migrations, each DAO taken from that database, and the clock. Callers request a DAO or a
 * TimeProvider through injection and never build one themselves.
 */
package sh.dispro.tv.core.di

import android.content.Context

import androidx.room.Room

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import sh.dispro.tv.core.time.SystemTimeProvider
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.data.db.TvDisproDatabase
import sh.dispro.tv.data.db.dao.EpisodeDao
import sh.dispro.tv.data.db.dao.MediaDao
import sh.dispro.tv.data.db.dao.MediaMatchDao
import sh.dispro.tv.data.db.dao.SeasonDao
import sh.dispro.tv.data.db.dao.SettingsDao
import sh.dispro.tv.data.db.dao.WatchDao
import sh.dispro.tv.data.db.dao.WatchlistDao

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * SupervisorJob stops one failed child coroutine from cancelling the others, and
     * Dispatchers.IO suits disk work. DataStoreModule also uses this same scope.
     */
    @Provides
    @Singleton
    fun provideAppScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * There is one shared instance because every DAO below is read from it. The migrations in
     * MIGRATIONS run when the stored schema version is older than the current one.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): TvDisproDatabase =
        Room.databaseBuilder(context, TvDisproDatabase::class.java, TvDisproDatabase.NAME)
            .addMigrations(*TvDisproDatabase.MIGRATIONS)
            .build()

    /**
     * The DAO providers are unscoped, so each injection asks the singleton database again.
     */
    @Provides fun provideMediaDao(db: TvDisproDatabase): MediaDao = db.mediaDao()
    @Provides fun provideSeasonDao(db: TvDisproDatabase): SeasonDao = db.seasonDao()
    @Provides fun provideEpisodeDao(db: TvDisproDatabase): EpisodeDao = db.episodeDao()
    @Provides fun provideWatchDao(db: TvDisproDatabase): WatchDao = db.watchDao()
    @Provides fun provideWatchlistDao(db: TvDisproDatabase): WatchlistDao = db.watchlistDao()
    @Provides fun provideSettingsDao(db: TvDisproDatabase): SettingsDao = db.settingsDao()
    @Provides fun provideMediaMatchDao(db: TvDisproDatabase): MediaMatchDao = db.mediaMatchDao()

    /**
     * Binds TimeProvider to the wall-clock implementation.
     */
    @Provides
    @Singleton
    fun provideTimeProvider(impl: SystemTimeProvider): TimeProvider = impl
}
