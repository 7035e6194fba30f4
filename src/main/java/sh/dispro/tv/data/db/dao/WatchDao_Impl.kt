/*
 * Implements WatchDao on a Room database with two tables: watch_events, read back newest first by
 * timestamp, and watch_progress, holding per media and episode positions that are inserted or
 * updated in place. Every write goes through performSuspending with a writable connection inside a
 * transaction. Every one-shot read uses a read-only connection without a transaction. The three
 * observe methods wrap their query in createFlow, so Room re-runs it whenever the named table
 * changes. Each query prepares a statement, binds any arguments from index 1, resolves column
 * indexes by name once, maps rows into entities, and closes the statement in a finally block.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.WatchEventEntity
import sh.dispro.tv.data.db.entity.WatchProgressEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
        "REMOVAL"])
/**
 * Takes the RoomDatabase that supplies every connection. Beyond it, the instance holds only the
 * two adapters built below, so calls share no other mutable state.
 */
internal class WatchDao_Impl(
  __db: RoomDatabase,
) : WatchDao {
  /**
   * Passed to every performSuspending and createFlow call, which obtain the connection and manage
   * any transaction through it.
   */
  private val __db: RoomDatabase

  /**
   * A single adapter serves both the single and the list insert of events, so both paths bind the
   * same columns the same way.
   */
  private val __insertAdapterOfWatchEventEntity: EntityInsertAdapter<WatchEventEntity>

  /**
   * Wraps an insert adapter and an update adapter. Upsert first tries the insert, and when that
   * fails on a unique or primary-key conflict it runs the update for the same entity instead.
   */
  private val __upsertAdapterOfWatchProgressEntity: EntityUpsertAdapter<WatchProgressEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWatchEventEntity = WatchEventInsertAdapter()
    // Whether a row counts as existing depends on the table's primary key or unique index. A row
    // whose key is already stored is updated in place rather than duplicated.
    this.__upsertAdapterOfWatchProgressEntity = EntityUpsertAdapter<WatchProgressEntity>(
        WatchProgressInsertAdapter(), WatchProgressUpdateAdapter())
  }

  /**
   * The arguments false, true request a writable connection inside a transaction. If the insert
   * throws, the transaction is rolled back and the exception reaches the caller.
   */
  public override suspend fun insertEvent(event: WatchEventEntity) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfWatchEventEntity.insert(_connection, event)
    }
  }

  /**
   * The whole list is written in one transaction, so a failure on any element leaves none of them
   * stored. An empty list writes nothing.
   */
  public override suspend fun insertEvents(events: List<WatchEventEntity>) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfWatchEventEntity.insert(_connection, events)
    }
  }

  /**
   * Calling this again with the same key replaces the stored values. For example, saving
   * positionMs 30000 and then 45000 for one key leaves a single row holding 45000.
   */
  public override suspend fun upsertProgress(progress: WatchProgressEntity) {
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfWatchProgressEntity.upsert(_connection, progress)
    }
  }

  /**
   * Each element is upserted on its own inside one shared transaction. Inserts and updates can
   * therefore mix in one call, and an error in any of them rolls back all of them.
   */
  public override suspend fun upsertProgressAll(progress: List<WatchProgressEntity>) {
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfWatchProgressEntity.upsert(_connection, progress)
    }
  }

  /**
   * Returns a cold Flow. Each collector runs the query when collection starts and again after any
   * write that invalidates watch_progress, and each run emits a fresh list with the newest
   * updatedAt first.
   */
  public override fun observeForMedia(mediaId: String): Flow<List<WatchProgressEntity>> {
    val _sql: String = "SELECT * FROM watch_progress WHERE mediaId = ? ORDER BY updatedAt DESC"
    // The table array tells Room which tables to watch, so a write to watch_events does not re-run
    // this query. The first argument false runs the query outside a transaction.
    return createFlow(__db, false, arrayOf("watch_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite parameters are 1-based, so the single placeholder takes index 1.
        _stmt.bindText(_argIndex, mediaId)
        // Indexes are looked up by name once per run rather than once per row. A missing column
        // throws here, before any row is read, which exposes a schema that no longer matches the
        // entity.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfWatchedMs: Int = getColumnIndexOrThrow(_stmt, "watchedMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfReliable: Int = getColumnIndexOrThrow(_stmt, "reliable")
        val _columnIndexOfLastManualAt: Int = getColumnIndexOrThrow(_stmt, "lastManualAt")
        val _columnIndexOfSuspiciousSeek: Int = getColumnIndexOrThrow(_stmt, "suspiciousSeek")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: MutableList<WatchProgressEntity> = mutableListOf()
        // step() returns false after the last row. When nothing matches, the result is an empty
        // list, never null.
        while (_stmt.step()) {
          val _item: WatchProgressEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpPositionMs: Long
          _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
          val _tmpDurationMs: Long
          _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpWatchedMs: Long
          _tmpWatchedMs = _stmt.getLong(_columnIndexOfWatchedMs)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpReliable: Boolean
          val _tmp: Int
          // Booleans are stored as integers. Any nonzero value reads as true, so a stored 1 or 2
          // both give true and only 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfReliable).toInt()
          _tmpReliable = _tmp != 0
          // Nullable columns are checked with isNull before reading, because reading NULL as a
          // long yields 0 and would lose the difference between unset and zero.
          val _tmpLastManualAt: Long?
          if (_stmt.isNull(_columnIndexOfLastManualAt)) {
            _tmpLastManualAt = null
          } else {
            _tmpLastManualAt = _stmt.getLong(_columnIndexOfLastManualAt)
          }
          val _tmpSuspiciousSeek: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSuspiciousSeek).toInt()
          _tmpSuspiciousSeek = _tmp_1 != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // Arguments are positional and must follow the entity constructor's parameter order.
          // Swapping two Long columns here would still compile but would put the values into the
          // wrong fields.
          _item =
              WatchProgressEntity(_tmpId,_tmpMediaId,_tmpEpisodeId,_tmpPositionMs,_tmpDurationMs,_tmpWatchedMs,_tmpUpdatedAt,_tmpSource,_tmpReliable,_tmpLastManualAt,_tmpSuspiciousSeek,_tmpCompletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when mapping throws, for example on a
        // missing column.
        _stmt.close()
      }
    }
  }

  /**
   * Reads at most one row for the given media and episode pair, and returns null when none exists.
   */
  public override suspend fun getProgress(mediaId: String, episodeId: String): WatchProgressEntity?
      {
    val _sql: String = "SELECT * FROM watch_progress WHERE mediaId = ? AND episodeId = ? LIMIT 1"
    // The arguments true, false request a read-only connection with no transaction, which is
    // enough for a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaId)
        // The second placeholder is bound at index 2. Binding order must follow the order of the
        // placeholders in the SQL, here mediaId and then episodeId.
        _argIndex = 2
        _stmt.bindText(_argIndex, episodeId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfWatchedMs: Int = getColumnIndexOrThrow(_stmt, "watchedMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfReliable: Int = getColumnIndexOrThrow(_stmt, "reliable")
        val _columnIndexOfLastManualAt: Int = getColumnIndexOrThrow(_stmt, "lastManualAt")
        val _columnIndexOfSuspiciousSeek: Int = getColumnIndexOrThrow(_stmt, "suspiciousSeek")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: WatchProgressEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpPositionMs: Long
          _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
          val _tmpDurationMs: Long
          _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpWatchedMs: Long
          _tmpWatchedMs = _stmt.getLong(_columnIndexOfWatchedMs)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpReliable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfReliable).toInt()
          _tmpReliable = _tmp != 0
          val _tmpLastManualAt: Long?
          if (_stmt.isNull(_columnIndexOfLastManualAt)) {
            _tmpLastManualAt = null
          } else {
            _tmpLastManualAt = _stmt.getLong(_columnIndexOfLastManualAt)
          }
          val _tmpSuspiciousSeek: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSuspiciousSeek).toInt()
          _tmpSuspiciousSeek = _tmp_1 != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _result =
              WatchProgressEntity(_tmpId,_tmpMediaId,_tmpEpisodeId,_tmpPositionMs,_tmpDurationMs,_tmpWatchedMs,_tmpUpdatedAt,_tmpSource,_tmpReliable,_tmpLastManualAt,_tmpSuspiciousSeek,_tmpCompletedAt)
        } else {
          // A missing row yields null rather than an exception, so callers must handle that case.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads the whole table into one list. With no ORDER BY the row order is not defined, so callers
   * that need an order must sort the result themselves.
   */
  public override suspend fun getAllProgress(): List<WatchProgressEntity> {
    val _sql: String = "SELECT * FROM watch_progress"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfWatchedMs: Int = getColumnIndexOrThrow(_stmt, "watchedMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfReliable: Int = getColumnIndexOrThrow(_stmt, "reliable")
        val _columnIndexOfLastManualAt: Int = getColumnIndexOrThrow(_stmt, "lastManualAt")
        val _columnIndexOfSuspiciousSeek: Int = getColumnIndexOrThrow(_stmt, "suspiciousSeek")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: MutableList<WatchProgressEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchProgressEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpPositionMs: Long
          _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
          val _tmpDurationMs: Long
          _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          val _tmpWatchedMs: Long
          _tmpWatchedMs = _stmt.getLong(_columnIndexOfWatchedMs)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpReliable: Boolean
          val _tmp: Int
          // Uses the same integer-to-Boolean rule as the other progress readers: nonzero reads as
          // true and 0 as false.
          _tmp = _stmt.getLong(_columnIndexOfReliable).toInt()
          _tmpReliable = _tmp != 0
          val _tmpLastManualAt: Long?
          if (_stmt.isNull(_columnIndexOfLastManualAt)) {
            _tmpLastManualAt = null
          } else {
            _tmpLastManualAt = _stmt.getLong(_columnIndexOfLastManualAt)
          }
          val _tmpSuspiciousSeek: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfSuspiciousSeek).toInt()
          _tmpSuspiciousSeek = _tmp_1 != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _item =
              WatchProgressEntity(_tmpId,_tmpMediaId,_tmpEpisodeId,_tmpPositionMs,_tmpDurationMs,_tmpWatchedMs,_tmpUpdatedAt,_tmpSource,_tmpReliable,_tmpLastManualAt,_tmpSuspiciousSeek,_tmpCompletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Re-emits the full event list, newest timestamp first, whenever watch_events changes. Writes to
   * watch_progress do not trigger it.
   */
  public override fun observeAllEvents(): Flow<List<WatchEventEntity>> {
    val _sql: String = "SELECT * FROM watch_events ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("watch_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSessionKey: Int = getColumnIndexOrThrow(_stmt, "sessionKey")
        val _result: MutableList<WatchEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchEventEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          // In event rows, positionMs, durationMs and sessionKey may be NULL. In progress rows,
          // position and duration are always read as plain numbers.
          val _tmpPositionMs: Long?
          if (_stmt.isNull(_columnIndexOfPositionMs)) {
            _tmpPositionMs = null
          } else {
            _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
          }
          val _tmpDurationMs: Long?
          if (_stmt.isNull(_columnIndexOfDurationMs)) {
            _tmpDurationMs = null
          } else {
            _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSessionKey: String?
          if (_stmt.isNull(_columnIndexOfSessionKey)) {
            _tmpSessionKey = null
          } else {
            _tmpSessionKey = _stmt.getText(_columnIndexOfSessionKey)
          }
          // Field order here differs from the progress entity: type comes after episodeId, and
          // timestamp comes before sessionKey.
          _item =
              WatchEventEntity(_tmpId,_tmpMediaId,_tmpEpisodeId,_tmpType,_tmpPositionMs,_tmpDurationMs,_tmpSource,_tmpTimestamp,_tmpSessionKey)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * limit is bound as a query parameter, so a different limit needs a new Flow. For example, 20
   * emits at most the 20 newest events and 0 emits an empty list, while SQLite treats a negative
   * limit as no limit.
   */
  public override fun observeRecentEvents(limit: Int): Flow<List<WatchEventEntity>> {
    val _sql: String = "SELECT * FROM watch_events ORDER BY timestamp DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("watch_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The value is widened to Long because SQLite binds integers as 64-bit values.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSessionKey: Int = getColumnIndexOrThrow(_stmt, "sessionKey")
        val _result: MutableList<WatchEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchEventEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpPositionMs: Long?
          if (_stmt.isNull(_columnIndexOfPositionMs)) {
            _tmpPositionMs = null
          } else {
            _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
          }
          val _tmpDurationMs: Long?
          if (_stmt.isNull(_columnIndexOfDurationMs)) {
            _tmpDurationMs = null
          } else {
            _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSessionKey: String?
          if (_stmt.isNull(_columnIndexOfSessionKey)) {
            _tmpSessionKey = null
          } else {
            _tmpSessionKey = _stmt.getText(_columnIndexOfSessionKey)
          }
          _item =
              WatchEventEntity(_tmpId,_tmpMediaId,_tmpEpisodeId,_tmpType,_tmpPositionMs,_tmpDurationMs,_tmpSource,_tmpTimestamp,_tmpSessionKey)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query as observeAllEvents, but only once. It returns a snapshot that does not
   * update when the table changes later.
   */
  public override suspend fun getAllEvents(): List<WatchEventEntity> {
    val _sql: String = "SELECT * FROM watch_events ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfSessionKey: Int = getColumnIndexOrThrow(_stmt, "sessionKey")
        val _result: MutableList<WatchEventEntity> = mutableListOf()
        // Rows are mapped in the order they are stepped, so the list keeps the newest-first order
        // set by the query.
        while (_stmt.step()) {
          val _item: WatchEventEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpPositionMs: Long?
          if (_stmt.isNull(_columnIndexOfPositionMs)) {
            _tmpPositionMs = null
          } else {
            _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
          }
          val _tmpDurationMs: Long?
          if (_stmt.isNull(_columnIndexOfDurationMs)) {
            _tmpDurationMs = null
          } else {
            _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpSessionKey: String?
          if (_stmt.isNull(_columnIndexOfSessionKey)) {
            _tmpSessionKey = null
          } else {
            _tmpSessionKey = _stmt.getText(_columnIndexOfSessionKey)
          }
          _item =
              WatchEventEntity(_tmpId,_tmpMediaId,_tmpEpisodeId,_tmpType,_tmpPositionMs,_tmpDurationMs,_tmpSource,_tmpTimestamp,_tmpSessionKey)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the progress rows of every episode of the media in one statement. If no row matches,
   * nothing changes and no error is raised.
   */
  public override suspend fun deleteProgressForMedia(mediaId: String) {
    val _sql: String = "DELETE FROM watch_progress WHERE mediaId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaId)
        // A DELETE returns no rows, so a single step runs it to completion. The Boolean result of
        // that step is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Narrower than deleteProgressForMedia: only rows matching both ids are removed, and other
   * episodes of the same media keep their progress.
   */
  public override suspend fun deleteProgressForEpisode(mediaId: String, episodeId: String) {
    val _sql: String = "DELETE FROM watch_progress WHERE mediaId = ? AND episodeId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaId)
        _argIndex = 2
        _stmt.bindText(_argIndex, episodeId)
        // Both placeholders must be bound before the step, because running the DELETE executes it
        // with whatever values are bound at that moment.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears all progress but leaves watch_events untouched. The two tables are cleared
   * independently, each in its own transaction.
   */
  public override suspend fun deleteAllProgress() {
    val _sql: String = "DELETE FROM watch_progress"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // After the transaction commits, Room invalidates watch_progress, so any open
        // observeForMedia flow re-emits an empty list.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the event log only. Any flow from observeAllEvents or observeRecentEvents then re-emits
   * an empty list.
   */
  public override suspend fun deleteAllEvents() {
    val _sql: String = "DELETE FROM watch_events"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * An empty list means this DAO needs no type converters, because every column maps directly to
     * String, Long or Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
