/*
 * Implements SeasonDao against the seasons table of a Room database, building its insert and
 * update adapters inline and combining them into one upsert adapter. Writes run through
 * performSuspending in a writable transaction, and one-shot reads use a read-only connection.
 * observeForMedia wraps the per-media query in createFlow, so it re-runs whenever the seasons
 * table is written. Every read decodes rows through one private converter that maps columns by
 * name.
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
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.SeasonEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
        "REMOVAL"])
public class SeasonDao_Impl(
  __db: RoomDatabase,
) : SeasonDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfSeasonEntity: EntityUpsertAdapter<SeasonEntity>
  init {
    this.__db = __db
    // Insert half: six positional placeholders, with a null title bound as SQL NULL; the column
    // order in createQuery and the bind indices must match.
    this.__upsertAdapterOfSeasonEntity = EntityUpsertAdapter<SeasonEntity>(object : EntityInsertAdapter<SeasonEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `seasons` (`id`,`mediaId`,`seasonNumber`,`title`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SeasonEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.mediaId)
        statement.bindLong(3, entity.seasonNumber.toLong())
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpTitle)
        }
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<SeasonEntity>() {
      // Update half: the same six columns plus a seventh placeholder that binds entity.id again
      // for the WHERE clause. An upsert on an existing id therefore overwrites every column,
      // createdAt included.
      protected override fun createQuery(): String =
          "UPDATE `seasons` SET `id` = ?,`mediaId` = ?,`seasonNumber` = ?,`title` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SeasonEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.mediaId)
        statement.bindLong(3, entity.seasonNumber.toLong())
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpTitle)
        }
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
        statement.bindText(7, entity.id)
      }
    })
  }

  /**
   * Upserts one season in its own write transaction: the insert runs first, and the update runs if
   * it conflicts.
   */
  public override suspend fun upsert(season: SeasonEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfSeasonEntity.upsert(_connection, season)
  }

  /**
   * The whole list goes through one transaction, so an exception part way through leaves none of
   * it committed.
   */
  public override suspend fun upsertAll(seasons: List<SeasonEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfSeasonEntity.upsert(_connection, seasons)
  }

  /**
   * Emits this media's seasons sorted by seasonNumber, so numbers stored as 2, 1, 3 arrive as 1,
   * 2, 3. The query re-runs after any write to seasons, including seasons of other media; an
   * unknown mediaId gives an empty list.
   */
  public override fun observeForMedia(mediaId: String): Flow<List<SeasonEntity>> {
    val _sql: String = "SELECT * FROM seasons WHERE mediaId = ? ORDER BY seasonNumber ASC"
    return createFlow(__db, false, arrayOf("seasons")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaId)
        val _result: MutableList<SeasonEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_SeasonEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and ordering as observeForMedia, read once on a read-only connection.
   */
  public override suspend fun getForMedia(mediaId: String): List<SeasonEntity> {
    val _sql: String = "SELECT * FROM seasons WHERE mediaId = ? ORDER BY seasonNumber ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaId)
        val _result: MutableList<SeasonEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_SeasonEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The query has no LIMIT; only the first row stepped is converted, and no match returns null.
   */
  public override suspend fun `get`(id: String): SeasonEntity? {
    val _sql: String = "SELECT * FROM seasons WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: SeasonEntity?
        if (_stmt.step()) {
          _result = __entityStatementConverter_SeasonEntity(_stmt)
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
   * Unordered read of every season across all media.
   */
  public override suspend fun getAll(): List<SeasonEntity> {
    val _sql: String = "SELECT * FROM seasons"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<SeasonEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_SeasonEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting a missing id affects no rows and raises no error.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM seasons WHERE id = ?"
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
   * Resolves indices by column name, so the column order of SELECT * does not matter. seasonNumber
   * is read as a Long and narrowed with toInt, and title is the only column checked for NULL.
   */
  private fun __entityStatementConverter_SeasonEntity(statement: SQLiteStatement): SeasonEntity {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(statement, "mediaId")
    val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(statement, "seasonNumber")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(statement, "title")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(statement, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(statement, "updatedAt")
    val _tmpTitle: String? = if (statement.isNull(_columnIndexOfTitle)) null else
        statement.getText(_columnIndexOfTitle)
    return SeasonEntity(statement.getText(_columnIndexOfId),statement.getText(_columnIndexOfMediaId),
        statement.getLong(_columnIndexOfSeasonNumber).toInt(),_tmpTitle,
        statement.getLong(_columnIndexOfCreatedAt),statement.getLong(_columnIndexOfUpdatedAt))
  }

  /**
   * Returns an empty list, since no field of this entity needs a type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
