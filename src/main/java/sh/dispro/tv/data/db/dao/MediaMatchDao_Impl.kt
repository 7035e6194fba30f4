/*
 * Stores and reads media match rows in the media_matches table through the RoomDatabase passed to
 * the constructor. Both writes go through one upsert adapter that pairs an INSERT with an UPDATE
 * keyed on id. Every read prepares a SELECT, finds each column by name, builds one
 * MediaMatchEntity per row and closes the statement in a finally block. observeAll and
 * observeForMedia wrap their query in a Flow tied to the media_matches table, so the query runs
 * again after writes to it, while getAll runs the same mapping once. The deletes remove one id, or
 * every row last seen before a cutoff.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "RedundantVisibilityModifier")
public class MediaMatchDao_Impl(
  __db: RoomDatabase,
) : MediaMatchDao {
  /**
   * Database that every method below runs its statements against; it is assigned once in init from
   * the constructor argument.
   */
  private val __db: RoomDatabase

  /**
   * Shared by upsert and upsertAll, following Room's upsert behavior: a row with a new id is
   * inserted, and a row whose id already exists is updated in place.
   */
  private val __upsertAdapterOfMediaMatchEntity: EntityUpsertAdapter<MediaMatchEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfMediaMatchEntity = EntityUpsertAdapter<MediaMatchEntity>(object :
        EntityInsertAdapter<MediaMatchEntity>() {
      // The column order here fixes the parameter indexes 1 to 10 used in bind below, so adding or
      // moving a column means changing both the SQL and every bind call.
      protected override fun createQuery(): String =
          "INSERT INTO `media_matches` (`id`,`mediaId`,`packageName`,`externalTitle`,`seasonNumber`,`episodeNumber`,`confidence`,`confirmed`,`createdAt`,`lastSeenAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Nullable season and episode numbers are bound as SQL NULL instead of a number, so a null
      // seasonNumber leaves index 5 NULL while seasonNumber 2 binds 2L. Confidence is widened from
      // Float to double.
      protected override fun bind(statement: SQLiteStatement, entity: MediaMatchEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.mediaId)
        statement.bindText(3, entity.packageName)
        statement.bindText(4, entity.externalTitle)
        val _tmpSeasonNumber: Int? = entity.seasonNumber
        if (_tmpSeasonNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpSeasonNumber.toLong())
        }
        val _tmpEpisodeNumber: Int? = entity.episodeNumber
        if (_tmpEpisodeNumber == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpEpisodeNumber.toLong())
        }
        statement.bindDouble(7, entity.confidence.toDouble())
        // Booleans go into an integer column, with true stored as 1 and false as 0. The readers
        // below treat any non-zero value as true.
        val _tmp: Int = if (entity.confirmed) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.createdAt)
        statement.bindLong(10, entity.lastSeenAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<MediaMatchEntity>() {
      // The UPDATE rewrites all ten columns, including id, and picks the row through the eleventh
      // parameter. Because that parameter is bound to the same id, the key of an existing row does
      // not change.
      protected override fun createQuery(): String =
          "UPDATE `media_matches` SET `id` = ?,`mediaId` = ?,`packageName` = ?,`externalTitle` = ?,`seasonNumber` = ?,`episodeNumber` = ?,`confidence` = ?,`confirmed` = ?,`createdAt` = ?,`lastSeenAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MediaMatchEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.mediaId)
        statement.bindText(3, entity.packageName)
        statement.bindText(4, entity.externalTitle)
        val _tmpSeasonNumber: Int? = entity.seasonNumber
        if (_tmpSeasonNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpSeasonNumber.toLong())
        }
        val _tmpEpisodeNumber: Int? = entity.episodeNumber
        if (_tmpEpisodeNumber == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpEpisodeNumber.toLong())
        }
        statement.bindDouble(7, entity.confidence.toDouble())
        val _tmp: Int = if (entity.confirmed) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindLong(9, entity.createdAt)
        statement.bindLong(10, entity.lastSeenAt)
        // Index 11 fills the WHERE id = ? clause, so only the row whose id equals entity.id is
        // touched. The earlier bindings mirror the insert adapter index for index.
        statement.bindText(11, entity.id)
      }
    })
  }

  /**
   * The flags passed to performSuspending are isReadOnly = false and inTransaction = true, so the
   * upsert runs inside a write transaction.
   */
  public override suspend fun upsert(match: MediaMatchEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfMediaMatchEntity.upsert(_connection, match)
  }

  /**
   * The whole list is upserted in one transaction, so an exception partway through rolls back the
   * rows already written from this list. An empty list writes nothing.
   */
  public override suspend fun upsertAll(matches: List<MediaMatchEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMediaMatchEntity.upsert(_connection, matches)
  }

  public override fun observeAll(): Flow<List<MediaMatchEntity>> {
    // Rows are returned newest first by lastSeenAt. The order among rows with equal lastSeenAt is
    // not fixed.
    val _sql: String = "SELECT * FROM media_matches ORDER BY lastSeenAt DESC"
    // The Flow is registered on the media_matches table and runs the query again each time that
    // table is written, emitting a fresh list each time.
    return createFlow(__db, false, arrayOf("media_matches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per run, not once per row.
        // getColumnIndexOrThrow throws if the result has no column by that name.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfExternalTitle: Int = getColumnIndexOrThrow(_stmt, "externalTitle")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfConfirmed: Int = getColumnIndexOrThrow(_stmt, "confirmed")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastSeenAt: Int = getColumnIndexOrThrow(_stmt, "lastSeenAt")
        val _result: MutableList<MediaMatchEntity> = mutableListOf()
        // step() returns false once no rows remain, so an empty table produces an empty list
        // rather than an error.
        while (_stmt.step()) {
          val _item: MediaMatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpExternalTitle: String
          _tmpExternalTitle = _stmt.getText(_columnIndexOfExternalTitle)
          val _tmpSeasonNumber: Int?
          if (_stmt.isNull(_columnIndexOfSeasonNumber)) {
            _tmpSeasonNumber = null
          } else {
            _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          }
          val _tmpEpisodeNumber: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeNumber)) {
            _tmpEpisodeNumber = null
          } else {
            _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          }
          val _tmpConfidence: Float
          // The confidence value is read as a double and narrowed back to Float, the reverse of
          // the widening done when it was bound.
          _tmpConfidence = _stmt.getDouble(_columnIndexOfConfidence).toFloat()
          val _tmpConfirmed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfirmed).toInt()
          // Any non-zero stored value counts as confirmed. For example, both 1 and 2 read as true.
          _tmpConfirmed = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastSeenAt: Long
          _tmpLastSeenAt = _stmt.getLong(_columnIndexOfLastSeenAt)
          _item = MediaMatchEntity(_tmpId,_tmpMediaId,_tmpPackageName,_tmpExternalTitle,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpConfidence,_tmpConfirmed,_tmpCreatedAt,_tmpLastSeenAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even if reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * This uses the same row mapping as observeAll, limited to one mediaId. The Flow still runs
   * again after any write to media_matches, including writes to rows of other media, so it can
   * emit an unchanged list.
   */
  public override fun observeForMedia(mediaId: String): Flow<List<MediaMatchEntity>> {
    val _sql: String = "SELECT * FROM media_matches WHERE mediaId = ? ORDER BY lastSeenAt DESC"
    return createFlow(__db, false, arrayOf("media_matches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The query has a single placeholder, so mediaId is bound at index 1.
        _stmt.bindText(_argIndex, mediaId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfExternalTitle: Int = getColumnIndexOrThrow(_stmt, "externalTitle")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfConfirmed: Int = getColumnIndexOrThrow(_stmt, "confirmed")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastSeenAt: Int = getColumnIndexOrThrow(_stmt, "lastSeenAt")
        val _result: MutableList<MediaMatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MediaMatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpExternalTitle: String
          _tmpExternalTitle = _stmt.getText(_columnIndexOfExternalTitle)
          val _tmpSeasonNumber: Int?
          if (_stmt.isNull(_columnIndexOfSeasonNumber)) {
            _tmpSeasonNumber = null
          } else {
            _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          }
          val _tmpEpisodeNumber: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeNumber)) {
            _tmpEpisodeNumber = null
          } else {
            _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          }
          val _tmpConfidence: Float
          _tmpConfidence = _stmt.getDouble(_columnIndexOfConfidence).toFloat()
          val _tmpConfirmed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfirmed).toInt()
          _tmpConfirmed = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastSeenAt: Long
          _tmpLastSeenAt = _stmt.getLong(_columnIndexOfLastSeenAt)
          _item = MediaMatchEntity(_tmpId,_tmpMediaId,_tmpPackageName,_tmpExternalTitle,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpConfidence,_tmpConfirmed,_tmpCreatedAt,_tmpLastSeenAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<MediaMatchEntity> {
    val _sql: String = "SELECT * FROM media_matches ORDER BY lastSeenAt DESC"
    // The flags passed to performSuspending are isReadOnly = true and inTransaction = false. The
    // result is a one-time snapshot with the same order and mapping as observeAll.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfExternalTitle: Int = getColumnIndexOrThrow(_stmt, "externalTitle")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfConfirmed: Int = getColumnIndexOrThrow(_stmt, "confirmed")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastSeenAt: Int = getColumnIndexOrThrow(_stmt, "lastSeenAt")
        val _result: MutableList<MediaMatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MediaMatchEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpExternalTitle: String
          _tmpExternalTitle = _stmt.getText(_columnIndexOfExternalTitle)
          val _tmpSeasonNumber: Int?
          if (_stmt.isNull(_columnIndexOfSeasonNumber)) {
            _tmpSeasonNumber = null
          } else {
            _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          }
          val _tmpEpisodeNumber: Int?
          if (_stmt.isNull(_columnIndexOfEpisodeNumber)) {
            _tmpEpisodeNumber = null
          } else {
            _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          }
          val _tmpConfidence: Float
          _tmpConfidence = _stmt.getDouble(_columnIndexOfConfidence).toFloat()
          val _tmpConfirmed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConfirmed).toInt()
          _tmpConfirmed = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastSeenAt: Long
          _tmpLastSeenAt = _stmt.getLong(_columnIndexOfLastSeenAt)
          _item = MediaMatchEntity(_tmpId,_tmpMediaId,_tmpPackageName,_tmpExternalTitle,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpConfidence,_tmpConfirmed,_tmpCreatedAt,_tmpLastSeenAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row with this id inside a write transaction. An id that matches no row deletes
   * nothing and does not throw.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM media_matches WHERE id = ?"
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
   * The comparison is strictly less than. With before = 1000, a row with lastSeenAt 999 is removed
   * and a row with lastSeenAt 1000 is kept. The value must use the same units as the stored
   * lastSeenAt.
   */
  public override suspend fun deleteOlderThan(before: Long): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM media_matches WHERE lastSeenAt < ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, before)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to text, integer or real values, so no
     * type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
