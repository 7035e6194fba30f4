/*
 * Implements EpisodeDao with SQL statements against the episodes table of a RoomDatabase. Each
 * suspending method runs through performSuspending, flagged either as a read or as a write in a
 * transaction. It prepares a statement, binds arguments by 1-based index, steps through the rows
 * and closes the statement in a finally block. Every query maps rows through one converter, and
 * the status updates and counts share two private helpers. The observe methods use createFlow, so
 * their query re-runs whenever the episodes table changes.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.EpisodeEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
        "REMOVAL"])
public class EpisodeDao_Impl(
  __db: RoomDatabase,
) : EpisodeDao {
  private val __db: RoomDatabase

  /**
   * One adapter serves both upsert methods.
   */
  private val __upsertAdapterOfEpisodeEntity: EntityUpsertAdapter<EpisodeEntity>
  init {
    this.__db = __db
    // The upsert adapter tries the insert adapter first and falls back to the update adapter when
    // the primary key already exists, so upsert both creates and overwrites episode rows.
    this.__upsertAdapterOfEpisodeEntity = EntityUpsertAdapter<EpisodeEntity>(
        EpisodeInsertAdapter(), EpisodeUpdateAdapter())
  }

  /**
   * Runs as a write inside a transaction. upsertAll applies the same insert-or-update rule to each
   * element of the list.
   */
  public override suspend fun upsert(episode: EpisodeEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfEpisodeEntity.upsert(_connection, episode)
  }

  public override suspend fun upsertAll(episodes: List<EpisodeEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfEpisodeEntity.upsert(_connection, episodes)
  }

  /**
   * A read-only primary-key lookup that returns null when no row matches.
   */
  public override suspend fun `get`(id: String): EpisodeEntity? {
    val _sql: String = "SELECT * FROM episodes WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: EpisodeEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_EpisodeEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches on mediaId and the two numbers rather than on seasonId. If several rows share those
   * numbers, LIMIT 1 returns whichever one SQLite yields first.
   */
  public override suspend fun findByNumber(
    mediaId: String,
    seasonNumber: Int,
    episodeNumber: Int,
  ): EpisodeEntity? {
    val _sql: String =
        "SELECT * FROM episodes WHERE mediaId = ? AND seasonNumber = ? AND episodeNumber = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, seasonNumber.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, episodeNumber.toLong())
        val _result: EpisodeEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_EpisodeEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The flow emits a fresh list sorted by season, then episode, each time the episodes table
   * changes.
   */
  public override fun observeForMedia(mediaId: String): Flow<List<EpisodeEntity>> {
    val _sql: String = "SELECT * FROM episodes WHERE mediaId = ? ORDER BY seasonNumber, episodeNumber"
    return createFlow(__db, false, arrayOf("episodes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaId)
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_EpisodeEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getForSeason(seasonId: String): List<EpisodeEntity> {
    val _sql: String = "SELECT * FROM episodes WHERE seasonId = ? ORDER BY episodeNumber"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, seasonId)
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_EpisodeEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and order as observeForMedia, read once; the merge code recounts series status from
   * this list.
   */
  public override suspend fun getForMedia(mediaId: String): List<EpisodeEntity> {
    val _sql: String = "SELECT * FROM episodes WHERE mediaId = ? ORDER BY seasonNumber, episodeNumber"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaId)
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_EpisodeEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads every row in no set order; the merge code builds its id and key indexes from it.
   */
  public override suspend fun getAll(): List<EpisodeEntity> {
    val _sql: String = "SELECT * FROM episodes"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_EpisodeEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * For S2E5 this returns S2E6 if present, otherwise the first episode of the lowest later season,
   * or null after the last episode.
   */
  public override suspend fun nextEpisode(
    mediaId: String,
    seasonNumber: Int,
    episodeNumber: Int,
  ): EpisodeEntity? {
    val _sql: String =
        "SELECT * FROM episodes WHERE mediaId = ? AND ((seasonNumber = ? AND episodeNumber > ?) OR (seasonNumber > ?)) ORDER BY seasonNumber, episodeNumber LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, seasonNumber.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, episodeNumber.toLong())
        _argIndex = 4
        // seasonNumber is bound a second time because the SQL uses it in both branches of the OR.
        _stmt.bindLong(_argIndex, seasonNumber.toLong())
        val _result: EpisodeEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_EpisodeEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All three status updates share __updateStatus and its placeholder order. This one targets a
   * single episode by id.
   */
  public override suspend fun updateStatus(
    id: String,
    status: String,
    at: Long?,
    position: Long,
    duration: Long,
    now: Long,
  ): Unit = __updateStatus(
      "UPDATE episodes SET status = ?, lastWatchedAt = ?, progressMs = ?, durationMs = ?, updatedAt = ? WHERE id = ?",
      id, status, at, position, duration, now)

  /**
   * Writes the same status, time, position and duration to every episode of the season.
   */
  public override suspend fun updateSeasonStatus(
    seasonId: String,
    status: String,
    at: Long?,
    position: Long,
    duration: Long,
    now: Long,
  ): Unit = __updateStatus(
      "UPDATE episodes SET status = ?, lastWatchedAt = ?, progressMs = ?, durationMs = ?, updatedAt = ? WHERE seasonId = ?",
      seasonId, status, at, position, duration, now)

  /**
   * Writes the same values to every episode of the media, across all its seasons.
   */
  public override suspend fun updateSeriesStatus(
    mediaId: String,
    status: String,
    at: Long?,
    position: Long,
    duration: Long,
    now: Long,
  ): Unit = __updateStatus(
      "UPDATE episodes SET status = ?, lastWatchedAt = ?, progressMs = ?, durationMs = ?, updatedAt = ? WHERE mediaId = ?",
      mediaId, status, at, position, duration, now)

  public override suspend fun countForSeason(seasonId: String): Int =
      __count("SELECT COUNT(*) FROM episodes WHERE seasonId = ?", seasonId)

  public override suspend fun watchedCountForSeason(seasonId: String): Int =
      __count("SELECT COUNT(*) FROM episodes WHERE seasonId = ? AND status = 'COMPLETED'", seasonId)

  public override suspend fun countForMedia(mediaId: String): Int =
      __count("SELECT COUNT(*) FROM episodes WHERE mediaId = ?", mediaId)

  public override suspend fun watchedCountForMedia(mediaId: String): Int =
      __count("SELECT COUNT(*) FROM episodes WHERE mediaId = ? AND status = 'COMPLETED'", mediaId)

  /**
   * Deletes inside a write transaction; an unknown id changes nothing.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM episodes WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits the whole table again after any change to episodes.
   */
  public override fun observeAll(): Flow<List<EpisodeEntity>> {
    val _sql: String = "SELECT * FROM episodes"
    return createFlow(__db, false, arrayOf("episodes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_EpisodeEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Binding follows the placeholder order common to the three update statements: status,
   * lastWatchedAt, progressMs, durationMs, updatedAt, then the WHERE key. A statement with its
   * columns in another order would write values into the wrong columns.
   */
  private suspend fun __updateStatus(
    _sql: String,
    key: String,
    status: String,
    at: Long?,
    position: Long,
    duration: Long,
    now: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      // A null time is stored as SQL NULL, which clears lastWatchedAt.
      if (at == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, at)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, position)
      _argIndex = 4
      _stmt.bindLong(_argIndex, duration)
      _argIndex = 5
      _stmt.bindLong(_argIndex, now)
      _argIndex = 6
      _stmt.bindText(_argIndex, key)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * COUNT(*) always yields one row, so the 0 branch is only a fallback. The Long is narrowed to
   * Int.
   */
  private suspend fun __count(_sql: String, key: String): Int = performSuspending(__db, true, false) {
      _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, key)
      val _result: Int
      if (_stmt.step()) {
        _result = _stmt.getLong(0).toInt()
      } else {
        _result = 0
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Column indexes are resolved by name on every row, so the column order of SELECT * does not
   * matter, and a missing column throws.
   */
  private fun __entityStatementConverter_EpisodeEntity(statement: SQLiteStatement): EpisodeEntity {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(statement, "mediaId")
    val _columnIndexOfSeasonId: Int = getColumnIndexOrThrow(statement, "seasonId")
    val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(statement, "seasonNumber")
    val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(statement, "episodeNumber")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(statement, "title")
    val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(statement, "durationMinutes")
    val _columnIndexOfReleaseDate: Int = getColumnIndexOrThrow(statement, "releaseDate")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(statement, "status")
    val _columnIndexOfLastWatchedAt: Int = getColumnIndexOrThrow(statement, "lastWatchedAt")
    val _columnIndexOfProgressMs: Int = getColumnIndexOrThrow(statement, "progressMs")
    val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(statement, "durationMs")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(statement, "updatedAt")
    // Only title, durationMinutes, releaseDate and lastWatchedAt are checked for NULL. The other
    // columns are read directly as non-null values.
    val _tmpTitle: String? = if (statement.isNull(_columnIndexOfTitle)) null else
        statement.getText(_columnIndexOfTitle)
    val _tmpDurationMinutes: Int? = if (statement.isNull(_columnIndexOfDurationMinutes)) null else
        statement.getLong(_columnIndexOfDurationMinutes).toInt()
    val _tmpReleaseDate: String? = if (statement.isNull(_columnIndexOfReleaseDate)) null else
        statement.getText(_columnIndexOfReleaseDate)
    val _tmpLastWatchedAt: Long? = if (statement.isNull(_columnIndexOfLastWatchedAt)) null else
        statement.getLong(_columnIndexOfLastWatchedAt)
    // Arguments are positional, so they must follow the parameter order of EpisodeEntity's
    // constructor.
    return EpisodeEntity(statement.getText(_columnIndexOfId),statement.getText(_columnIndexOfMediaId),
        statement.getText(_columnIndexOfSeasonId),statement.getLong(_columnIndexOfSeasonNumber).toInt(),
        statement.getLong(_columnIndexOfEpisodeNumber).toInt(),_tmpTitle,_tmpDurationMinutes,
        _tmpReleaseDate,statement.getText(_columnIndexOfStatus),_tmpLastWatchedAt,
        statement.getLong(_columnIndexOfProgressMs),statement.getLong(_columnIndexOfDurationMs),
        statement.getLong(_columnIndexOfUpdatedAt))
  }

  public companion object {
    /**
     * Every column is read with getText or getLong, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
