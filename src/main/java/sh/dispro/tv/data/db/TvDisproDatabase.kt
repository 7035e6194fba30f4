/*
 * Room database that stores media, seasons, episodes, watch progress and events, the watchlist,
 * settings and matcher results as one table per listed entity. Each table is reached only through
 * its own DAO accessor on this class. The companion holds the database file name and a migration
 * array, and that array is currently empty.
 */
package sh.dispro.tv.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import sh.dispro.tv.data.db.dao.EpisodeDao
import sh.dispro.tv.data.db.dao.MediaDao
import sh.dispro.tv.data.db.dao.MediaMatchDao
import sh.dispro.tv.data.db.dao.SeasonDao
import sh.dispro.tv.data.db.dao.SettingsDao
import sh.dispro.tv.data.db.dao.WatchDao
import sh.dispro.tv.data.db.dao.WatchlistDao
import sh.dispro.tv.data.db.entity.EpisodeEntity
import sh.dispro.tv.data.db.entity.MediaEntity
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.db.entity.SeasonEntity
import sh.dispro.tv.data.db.entity.SettingsEntity
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.data.db.entity.WatchProgressEntity
import sh.dispro.tv.data.db.entity.WatchlistEntity

/**
 * The schema version must rise whenever any listed entity changes its columns; with autoMigrations
 * empty, an upgrade needs a matching entry in MIGRATIONS.
 */
@Database(
    entities = [
        MediaEntity::class,
        SeasonEntity::class,
        EpisodeEntity::class,
        WatchProgressEntity::class,
        WatchEventEntity::class,
        WatchlistEntity::class,
        SettingsEntity::class,
        MediaMatchEntity::class,
    ],
    version = 8,
    autoMigrations = [],
)
abstract class TvDisproDatabase : RoomDatabase() {
    abstract fun mediaDao(): MediaDao
    abstract fun seasonDao(): SeasonDao
    abstract fun episodeDao(): EpisodeDao
    abstract fun watchDao(): WatchDao
    abstract fun watchlistDao(): WatchlistDao
    abstract fun settingsDao(): SettingsDao
    abstract fun mediaMatchDao(): MediaMatchDao

    companion object {
        /** Pasos de migración manuales si cambia el esquema. */
        val MIGRATIONS = arrayOf<Migration>()
        /**
         * File name of the SQLite database; changing it opens a different, empty database and
         * leaves the old data unread.
         */
        const val NAME = "tvdispro.db"
    }
}
