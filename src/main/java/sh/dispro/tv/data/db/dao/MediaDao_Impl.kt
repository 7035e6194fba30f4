/*
 * Implements MediaDao by running SQL against the media table of a Room database. Writes go through
 * performSuspending with a writable connection inside a transaction, and one-shot reads use a
 * read-only connection with no transaction. observe and observeAll wrap the same kind of query in
 * createFlow, so they re-run whenever the media table is written. Every read turns rows into
 * MediaEntity through one private converter that maps columns by name, and whole-entity writes
 * share one upsert adapter built from MediaInsertAdapter and MediaUpdateAdapter. The targeted
 * update methods stamp the caller's now value into updatedAt.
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
import sh.dispro.tv.data.db.entity.MediaEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
        "REMOVAL"])
public class MediaDao_Impl(
  __db: RoomDatabase,
) : MediaDao {
  private val __db: RoomDatabase

  /**
   * Built once per DAO instance and shared by upsert and upsertAll.
   */
  private val __upsertAdapterOfMediaEntity: EntityUpsertAdapter<MediaEntity>
  init {
    this.__db = __db
    // The upsert adapter tries the insert first and, on a uniqueness conflict, runs the update
    // instead, so both adapters must describe the same columns in the same order.
    this.__upsertAdapterOfMediaEntity = EntityUpsertAdapter<MediaEntity>(MediaInsertAdapter(),
        MediaUpdateAdapter())
  }

  /**
   * Runs in a write transaction; an existing row with the same id is overwritten in every column,
   * createdAt included, with the entity's values.
   */
  public override suspend fun upsert(media: MediaEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfMediaEntity.upsert(_connection, media)
  }

  /**
   * The whole list is upserted in one transaction, so an exception on any item leaves none of it
   * committed; an empty list writes nothing.
   */
  public override suspend fun upsertAll(media: List<MediaEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfMediaEntity.upsert(_connection, media)
  }

  /**
   * Returns null when no row has this id; LIMIT 1 stops after the first match.
   */
  public override suspend fun `get`(id: String): MediaEntity? {
    val _sql: String = "SELECT * FROM media WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: MediaEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_MediaEntity(_stmt)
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
   * Emits the current row, or null once it is gone, and re-runs the query after any write to the
   * media table, including writes to other ids.
   */
  public override fun observe(id: String): Flow<MediaEntity?> {
    val _sql: String = "SELECT * FROM media WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("media")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: MediaEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_MediaEntity(_stmt)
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
   * Ordered by updatedAt descending, so rows touched most recently by upsert or an update method
   * come first; rows with equal updatedAt have no defined order among themselves.
   */
  public override fun observeAll(): Flow<List<MediaEntity>> {
    val _sql: String = "SELECT * FROM media ORDER BY updatedAt DESC"
    return createFlow(__db, false, arrayOf("media")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<MediaEntity> = mutableListOf()
        // Steps until no rows remain; an empty table yields an empty list, never null.
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_MediaEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read with no ORDER BY, so rows arrive in whatever order SQLite returns them.
   */
  public override suspend fun getAll(): List<MediaEntity> {
    val _sql: String = "SELECT * FROM media"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<MediaEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_MediaEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Compares normalizedTitle exactly as stored, so the argument must be normalized the same way
   * the stored value was. If several rows share it, only one of them is returned.
   */
  public override suspend fun findByNormalizedTitle(normalized: String): MediaEntity? {
    val _sql: String = "SELECT * FROM media WHERE normalizedTitle = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, normalized)
        val _result: MediaEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_MediaEntity(_stmt)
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
   * Deleting an id that does not exist is not an error; step simply affects no rows.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM media WHERE id = ?"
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
   * Empties the media table in one statement; observeAll then re-runs and emits an empty list, and
   * observe emits null.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM media"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets status, lastWatchedAt and updatedAt together. Passing null for lastWatchedAt clears the
   * stored value rather than keeping it.
   */
  public override suspend fun updateStatus(
    id: String,
    status: String,
    lastWatchedAt: Long?,
    now: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE media SET status = ?, lastWatchedAt = ?, updatedAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      if (lastWatchedAt == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, lastWatchedAt)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, now)
      _argIndex = 4
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * SQLite has no boolean type, so favorite is stored as 1 or 0; the converter reads any nonzero
   * value back as true.
   */
  public override suspend fun updateFavorite(
    id: String,
    favorite: Boolean,
    now: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE media SET isFavorite = ?, updatedAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (favorite) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, now)
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * A null rating clears the stored rating instead of leaving it unchanged.
   */
  public override suspend fun updateRating(
    id: String,
    rating: Int?,
    now: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE media SET rating = ?, updatedAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      if (rating == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, rating.toLong())
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, now)
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Unlike updateStatus, at is non-null here, so this method can set lastWatchedAt but never clear
   * it.
   */
  public override suspend fun updateLastWatched(
    id: String,
    at: Long,
    now: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE media SET lastWatchedAt = ?, updatedAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, at)
      _argIndex = 2
      _stmt.bindLong(_argIndex, now)
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Looks up each column index by name, so the column order of SELECT * does not matter, but a
   * missing column throws. Nullable columns are checked with isNull first, because getLong on NULL
   * returns 0; without the check a NULL year would become 0 instead of null.
   */
  private fun __entityStatementConverter_MediaEntity(statement: SQLiteStatement): MediaEntity {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(statement, "title")
    val _columnIndexOfNormalizedTitle: Int = getColumnIndexOrThrow(statement, "normalizedTitle")
    val _columnIndexOfOriginalTitle: Int = getColumnIndexOrThrow(statement, "originalTitle")
    val _columnIndexOfType: Int = getColumnIndexOrThrow(statement, "type")
    val _columnIndexOfYear: Int = getColumnIndexOrThrow(statement, "year")
    val _columnIndexOfSynopsis: Int = getColumnIndexOrThrow(statement, "synopsis")
    val _columnIndexOfGenres: Int = getColumnIndexOrThrow(statement, "genres")
    val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(statement, "durationMinutes")
    val _columnIndexOfPosterUri: Int = getColumnIndexOrThrow(statement, "posterUri")
    val _columnIndexOfPlatform: Int = getColumnIndexOrThrow(statement, "platform")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(statement, "status")
    val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(statement, "isFavorite")
    val _columnIndexOfRating: Int = getColumnIndexOrThrow(statement, "rating")
    val _columnIndexOfLastWatchedAt: Int = getColumnIndexOrThrow(statement, "lastWatchedAt")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(statement, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(statement, "updatedAt")
    val _tmpOriginalTitle: String? = if (statement.isNull(_columnIndexOfOriginalTitle)) null else
        statement.getText(_columnIndexOfOriginalTitle)
    val _tmpYear: Int? = if (statement.isNull(_columnIndexOfYear)) null else
        statement.getLong(_columnIndexOfYear).toInt()
    val _tmpSynopsis: String? = if (statement.isNull(_columnIndexOfSynopsis)) null else
        statement.getText(_columnIndexOfSynopsis)
    val _tmpDurationMinutes: Int? = if (statement.isNull(_columnIndexOfDurationMinutes)) null else
        statement.getLong(_columnIndexOfDurationMinutes).toInt()
    val _tmpPosterUri: String? = if (statement.isNull(_columnIndexOfPosterUri)) null else
        statement.getText(_columnIndexOfPosterUri)
    val _tmpPlatform: String? = if (statement.isNull(_columnIndexOfPlatform)) null else
        statement.getText(_columnIndexOfPlatform)
    val _tmpRating: Int? = if (statement.isNull(_columnIndexOfRating)) null else
        statement.getLong(_columnIndexOfRating).toInt()
    val _tmpLastWatchedAt: Long? = if (statement.isNull(_columnIndexOfLastWatchedAt)) null else
        statement.getLong(_columnIndexOfLastWatchedAt)
    // Arguments are positional and must follow MediaEntity's constructor order. isFavorite is
    // rebuilt as getLong != 0, so a stored 1 gives true and a stored 0 gives false.
    return MediaEntity(statement.getText(_columnIndexOfId),statement.getText(_columnIndexOfTitle),
        statement.getText(_columnIndexOfNormalizedTitle),_tmpOriginalTitle,
        statement.getText(_columnIndexOfType),_tmpYear,_tmpSynopsis,
        statement.getText(_columnIndexOfGenres),_tmpDurationMinutes,_tmpPosterUri,_tmpPlatform,
        statement.getText(_columnIndexOfStatus),statement.getLong(_columnIndexOfIsFavorite).toInt() != 0,
        _tmpRating,_tmpLastWatchedAt,statement.getLong(_columnIndexOfCreatedAt),
        statement.getLong(_columnIndexOfUpdatedAt))
  }

  /**
   * Returns an empty list: every field maps straight to a text or integer column, with no
   * converter class involved.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
