package sh.dispro.tv.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.annotation.processing.Generated
import kotlin.reflect.KClass
import sh.dispro.tv.data.db.dao.EpisodeDao
import sh.dispro.tv.data.db.dao.EpisodeDao_Impl
import sh.dispro.tv.data.db.dao.MediaDao
import sh.dispro.tv.data.db.dao.MediaDao_Impl
import sh.dispro.tv.data.db.dao.MediaMatchDao
import sh.dispro.tv.data.db.dao.MediaMatchDao_Impl
import sh.dispro.tv.data.db.dao.SeasonDao
import sh.dispro.tv.data.db.dao.SeasonDao_Impl
import sh.dispro.tv.data.db.dao.SettingsDao
import sh.dispro.tv.data.db.dao.SettingsDao_Impl
import sh.dispro.tv.data.db.dao.WatchDao
import sh.dispro.tv.data.db.dao.WatchDao_Impl
import sh.dispro.tv.data.db.dao.WatchlistDao
import sh.dispro.tv.data.db.dao.WatchlistDao_Impl

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TvDisproDatabase_Impl : TvDisproDatabase() {
  private val _mediaDao: Lazy<MediaDao> = lazy {
    MediaDao_Impl(this)
  }

  private val _seasonDao: Lazy<SeasonDao> = lazy {
    SeasonDao_Impl(this)
  }

  private val _episodeDao: Lazy<EpisodeDao> = lazy {
    EpisodeDao_Impl(this)
  }

  private val _watchDao: Lazy<WatchDao> = lazy {
    WatchDao_Impl(this)
  }

  private val _watchlistDao: Lazy<WatchlistDao> = lazy {
    WatchlistDao_Impl(this)
  }

  private val _settingsDao: Lazy<SettingsDao> = lazy {
    SettingsDao_Impl(this)
  }

  private val _mediaMatchDao: Lazy<MediaMatchDao> = lazy {
    MediaMatchDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "db02b1c78dd7abe259d6a208777f7f15", "3075eab020bfed4efde22400c8fc4888") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `normalizedTitle` TEXT NOT NULL, `originalTitle` TEXT, `type` TEXT NOT NULL, `year` INTEGER, `synopsis` TEXT, `genres` TEXT NOT NULL, `durationMinutes` INTEGER, `posterUri` TEXT, `platform` TEXT, `status` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `rating` INTEGER, `lastWatchedAt` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_media_normalizedTitle` ON `media` (`normalizedTitle`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_media_type` ON `media` (`type`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_media_status` ON `media` (`status`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `seasons` (`id` TEXT NOT NULL, `mediaId` TEXT NOT NULL, `seasonNumber` INTEGER NOT NULL, `title` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`mediaId`) REFERENCES `media`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_seasons_mediaId` ON `seasons` (`mediaId`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_seasons_mediaId_seasonNumber` ON `seasons` (`mediaId`, `seasonNumber`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `episodes` (`id` TEXT NOT NULL, `mediaId` TEXT NOT NULL, `seasonId` TEXT NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `title` TEXT, `durationMinutes` INTEGER, `releaseDate` TEXT, `status` TEXT NOT NULL, `lastWatchedAt` INTEGER, `progressMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`mediaId`) REFERENCES `media`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`seasonId`) REFERENCES `seasons`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_mediaId` ON `episodes` (`mediaId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_seasonId` ON `episodes` (`seasonId`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_episodes_seasonId_episodeNumber` ON `episodes` (`seasonId`, `episodeNumber`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watch_progress` (`id` TEXT NOT NULL, `mediaId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `watchedMs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `source` TEXT NOT NULL, `reliable` INTEGER NOT NULL, `lastManualAt` INTEGER, `suspiciousSeek` INTEGER NOT NULL, `completedAt` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`mediaId`) REFERENCES `media`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watch_progress_mediaId` ON `watch_progress` (`mediaId`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_watch_progress_mediaId_episodeId` ON `watch_progress` (`mediaId`, `episodeId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watch_events` (`id` TEXT NOT NULL, `mediaId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `type` TEXT NOT NULL, `positionMs` INTEGER, `durationMs` INTEGER, `source` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `sessionKey` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`mediaId`) REFERENCES `media`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watch_events_mediaId` ON `watch_events` (`mediaId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watch_events_timestamp` ON `watch_events` (`timestamp`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watch_events_type` ON `watch_events` (`type`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watchlist` (`mediaId` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `note` TEXT, PRIMARY KEY(`mediaId`), FOREIGN KEY(`mediaId`) REFERENCES `media`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watchlist_mediaId` ON `watchlist` (`mediaId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `theme` TEXT NOT NULL, `completionThreshold` INTEGER NOT NULL, `detectionEnabled` INTEGER NOT NULL, `monitoredPackages` TEXT NOT NULL, `notificationsEnabled` INTEGER NOT NULL, `webServerEnabled` INTEGER NOT NULL, `webServerPort` INTEGER NOT NULL, `webServerToken` TEXT NOT NULL, `appLockEnabled` INTEGER NOT NULL, `pinHash` TEXT, `biometricEnabled` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `media_matches` (`id` TEXT NOT NULL, `mediaId` TEXT NOT NULL, `packageName` TEXT NOT NULL, `externalTitle` TEXT NOT NULL, `seasonNumber` INTEGER, `episodeNumber` INTEGER, `confidence` REAL NOT NULL, `confirmed` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `lastSeenAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`mediaId`) REFERENCES `media`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_media_matches_mediaId` ON `media_matches` (`mediaId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_media_matches_packageName` ON `media_matches` (`packageName`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'db02b1c78dd7abe259d6a208777f7f15')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `media`")
        connection.execSQL("DROP TABLE IF EXISTS `seasons`")
        connection.execSQL("DROP TABLE IF EXISTS `episodes`")
        connection.execSQL("DROP TABLE IF EXISTS `watch_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `watch_events`")
        connection.execSQL("DROP TABLE IF EXISTS `watchlist`")
        connection.execSQL("DROP TABLE IF EXISTS `settings`")
        connection.execSQL("DROP TABLE IF EXISTS `media_matches`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsMedia: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMedia.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("normalizedTitle", TableInfo.Column("normalizedTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("originalTitle", TableInfo.Column("originalTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("year", TableInfo.Column("year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("synopsis", TableInfo.Column("synopsis", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("genres", TableInfo.Column("genres", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("durationMinutes", TableInfo.Column("durationMinutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("posterUri", TableInfo.Column("posterUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("platform", TableInfo.Column("platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("rating", TableInfo.Column("rating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("lastWatchedAt", TableInfo.Column("lastWatchedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedia.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMedia: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMedia: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMedia.add(TableInfo.Index("index_media_normalizedTitle", false, listOf("normalizedTitle"), listOf("ASC")))
        _indicesMedia.add(TableInfo.Index("index_media_type", false, listOf("type"), listOf("ASC")))
        _indicesMedia.add(TableInfo.Index("index_media_status", false, listOf("status"), listOf("ASC")))
        val _infoMedia: TableInfo = TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia)
        val _existingMedia: TableInfo = read(connection, "media")
        if (!_infoMedia.equals(_existingMedia)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |media(sh.dispro.tv.data.db.entity.MediaEntity).
              | Expected:
              |""".trimMargin() + _infoMedia + """
              |
              | Found:
              |""".trimMargin() + _existingMedia)
        }
        val _columnsSeasons: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSeasons.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("seasonNumber", TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSeasons: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSeasons.add(TableInfo.ForeignKey("media", "CASCADE", "NO ACTION", listOf("mediaId"), listOf("id")))
        val _indicesSeasons: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSeasons.add(TableInfo.Index("index_seasons_mediaId", false, listOf("mediaId"), listOf("ASC")))
        _indicesSeasons.add(TableInfo.Index("index_seasons_mediaId_seasonNumber", true, listOf("mediaId", "seasonNumber"), listOf("ASC", "ASC")))
        val _infoSeasons: TableInfo = TableInfo("seasons", _columnsSeasons, _foreignKeysSeasons, _indicesSeasons)
        val _existingSeasons: TableInfo = read(connection, "seasons")
        if (!_infoSeasons.equals(_existingSeasons)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |seasons(sh.dispro.tv.data.db.entity.SeasonEntity).
              | Expected:
              |""".trimMargin() + _infoSeasons + """
              |
              | Found:
              |""".trimMargin() + _existingSeasons)
        }
        val _columnsEpisodes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEpisodes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("seasonId", TableInfo.Column("seasonId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("seasonNumber", TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("episodeNumber", TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("durationMinutes", TableInfo.Column("durationMinutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("releaseDate", TableInfo.Column("releaseDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("lastWatchedAt", TableInfo.Column("lastWatchedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("progressMs", TableInfo.Column("progressMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("durationMs", TableInfo.Column("durationMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEpisodes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEpisodes.add(TableInfo.ForeignKey("media", "CASCADE", "NO ACTION", listOf("mediaId"), listOf("id")))
        _foreignKeysEpisodes.add(TableInfo.ForeignKey("seasons", "CASCADE", "NO ACTION", listOf("seasonId"), listOf("id")))
        val _indicesEpisodes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEpisodes.add(TableInfo.Index("index_episodes_mediaId", false, listOf("mediaId"), listOf("ASC")))
        _indicesEpisodes.add(TableInfo.Index("index_episodes_seasonId", false, listOf("seasonId"), listOf("ASC")))
        _indicesEpisodes.add(TableInfo.Index("index_episodes_seasonId_episodeNumber", true, listOf("seasonId", "episodeNumber"), listOf("ASC", "ASC")))
        val _infoEpisodes: TableInfo = TableInfo("episodes", _columnsEpisodes, _foreignKeysEpisodes, _indicesEpisodes)
        val _existingEpisodes: TableInfo = read(connection, "episodes")
        if (!_infoEpisodes.equals(_existingEpisodes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |episodes(sh.dispro.tv.data.db.entity.EpisodeEntity).
              | Expected:
              |""".trimMargin() + _infoEpisodes + """
              |
              | Found:
              |""".trimMargin() + _existingEpisodes)
        }
        val _columnsWatchProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWatchProgress.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("episodeId", TableInfo.Column("episodeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("positionMs", TableInfo.Column("positionMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("durationMs", TableInfo.Column("durationMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("watchedMs", TableInfo.Column("watchedMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("source", TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("reliable", TableInfo.Column("reliable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("lastManualAt", TableInfo.Column("lastManualAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("suspiciousSeek", TableInfo.Column("suspiciousSeek", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchProgress.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWatchProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWatchProgress.add(TableInfo.ForeignKey("media", "CASCADE", "NO ACTION", listOf("mediaId"), listOf("id")))
        val _indicesWatchProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWatchProgress.add(TableInfo.Index("index_watch_progress_mediaId", false, listOf("mediaId"), listOf("ASC")))
        _indicesWatchProgress.add(TableInfo.Index("index_watch_progress_mediaId_episodeId", true, listOf("mediaId", "episodeId"), listOf("ASC", "ASC")))
        val _infoWatchProgress: TableInfo = TableInfo("watch_progress", _columnsWatchProgress, _foreignKeysWatchProgress, _indicesWatchProgress)
        val _existingWatchProgress: TableInfo = read(connection, "watch_progress")
        if (!_infoWatchProgress.equals(_existingWatchProgress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |watch_progress(sh.dispro.tv.data.db.entity.WatchProgressEntity).
              | Expected:
              |""".trimMargin() + _infoWatchProgress + """
              |
              | Found:
              |""".trimMargin() + _existingWatchProgress)
        }
        val _columnsWatchEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWatchEvents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchEvents.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchEvents.put("episodeId", TableInfo.Column("episodeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchEvents.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchEvents.put("positionMs", TableInfo.Column("positionMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchEvents.put("durationMs", TableInfo.Column("durationMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchEvents.put("source", TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchEvents.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchEvents.put("sessionKey", TableInfo.Column("sessionKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWatchEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWatchEvents.add(TableInfo.ForeignKey("media", "CASCADE", "NO ACTION", listOf("mediaId"), listOf("id")))
        val _indicesWatchEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWatchEvents.add(TableInfo.Index("index_watch_events_mediaId", false, listOf("mediaId"), listOf("ASC")))
        _indicesWatchEvents.add(TableInfo.Index("index_watch_events_timestamp", false, listOf("timestamp"), listOf("ASC")))
        _indicesWatchEvents.add(TableInfo.Index("index_watch_events_type", false, listOf("type"), listOf("ASC")))
        val _infoWatchEvents: TableInfo = TableInfo("watch_events", _columnsWatchEvents, _foreignKeysWatchEvents, _indicesWatchEvents)
        val _existingWatchEvents: TableInfo = read(connection, "watch_events")
        if (!_infoWatchEvents.equals(_existingWatchEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |watch_events(sh.dispro.tv.data.db.entity.WatchEventEntity).
              | Expected:
              |""".trimMargin() + _infoWatchEvents + """
              |
              | Found:
              |""".trimMargin() + _existingWatchEvents)
        }
        val _columnsWatchlist: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWatchlist.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("priority", TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("note", TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWatchlist: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWatchlist.add(TableInfo.ForeignKey("media", "CASCADE", "NO ACTION", listOf("mediaId"), listOf("id")))
        val _indicesWatchlist: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWatchlist.add(TableInfo.Index("index_watchlist_mediaId", false, listOf("mediaId"), listOf("ASC")))
        val _infoWatchlist: TableInfo = TableInfo("watchlist", _columnsWatchlist, _foreignKeysWatchlist, _indicesWatchlist)
        val _existingWatchlist: TableInfo = read(connection, "watchlist")
        if (!_infoWatchlist.equals(_existingWatchlist)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |watchlist(sh.dispro.tv.data.db.entity.WatchlistEntity).
              | Expected:
              |""".trimMargin() + _infoWatchlist + """
              |
              | Found:
              |""".trimMargin() + _existingWatchlist)
        }
        val _columnsSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("theme", TableInfo.Column("theme", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("completionThreshold", TableInfo.Column("completionThreshold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("detectionEnabled", TableInfo.Column("detectionEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("monitoredPackages", TableInfo.Column("monitoredPackages", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("notificationsEnabled", TableInfo.Column("notificationsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("webServerEnabled", TableInfo.Column("webServerEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("webServerPort", TableInfo.Column("webServerPort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("webServerToken", TableInfo.Column("webServerToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("appLockEnabled", TableInfo.Column("appLockEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("pinHash", TableInfo.Column("pinHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("biometricEnabled", TableInfo.Column("biometricEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSettings.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSettings: TableInfo = TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings)
        val _existingSettings: TableInfo = read(connection, "settings")
        if (!_infoSettings.equals(_existingSettings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |settings(sh.dispro.tv.data.db.entity.SettingsEntity).
              | Expected:
              |""".trimMargin() + _infoSettings + """
              |
              | Found:
              |""".trimMargin() + _existingSettings)
        }
        val _columnsMediaMatches: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMediaMatches.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaMatches.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaMatches.put("packageName", TableInfo.Column("packageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaMatches.put("externalTitle", TableInfo.Column("externalTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaMatches.put("seasonNumber", TableInfo.Column("seasonNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaMatches.put("episodeNumber", TableInfo.Column("episodeNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaMatches.put("confidence", TableInfo.Column("confidence", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaMatches.put("confirmed", TableInfo.Column("confirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaMatches.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaMatches.put("lastSeenAt", TableInfo.Column("lastSeenAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMediaMatches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMediaMatches.add(TableInfo.ForeignKey("media", "CASCADE", "NO ACTION", listOf("mediaId"), listOf("id")))
        val _indicesMediaMatches: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMediaMatches.add(TableInfo.Index("index_media_matches_mediaId", false, listOf("mediaId"), listOf("ASC")))
        _indicesMediaMatches.add(TableInfo.Index("index_media_matches_packageName", false, listOf("packageName"), listOf("ASC")))
        val _infoMediaMatches: TableInfo = TableInfo("media_matches", _columnsMediaMatches, _foreignKeysMediaMatches, _indicesMediaMatches)
        val _existingMediaMatches: TableInfo = read(connection, "media_matches")
        if (!_infoMediaMatches.equals(_existingMediaMatches)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |media_matches(sh.dispro.tv.data.db.entity.MediaMatchEntity).
              | Expected:
              |""".trimMargin() + _infoMediaMatches + """
              |
              | Found:
              |""".trimMargin() + _existingMediaMatches)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "media", "seasons", "episodes",
        "watch_progress", "watch_events", "watchlist", "settings", "media_matches")
  }

  public override fun clearAllTables() {
    super.performClear(true, "media", "seasons", "episodes", "watch_progress", "watch_events",
        "watchlist", "settings", "media_matches")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MediaDao::class, MediaDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SeasonDao::class, SeasonDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EpisodeDao::class, EpisodeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchDao::class, WatchDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchlistDao::class, WatchlistDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SettingsDao::class, SettingsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MediaMatchDao::class, MediaMatchDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun mediaDao(): MediaDao = _mediaDao.value

  public override fun seasonDao(): SeasonDao = _seasonDao.value

  public override fun episodeDao(): EpisodeDao = _episodeDao.value

  public override fun watchDao(): WatchDao = _watchDao.value

  public override fun watchlistDao(): WatchlistDao = _watchlistDao.value

  public override fun settingsDao(): SettingsDao = _settingsDao.value

  public override fun mediaMatchDao(): MediaMatchDao = _mediaMatchDao.value
}
