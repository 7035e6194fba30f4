package sh.dispro.tv.data.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import sh.dispro.tv.data.db.entity.WatchlistEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WatchlistDao_Impl(
  __db: RoomDatabase,
) : WatchlistDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfWatchlistEntity: EntityUpsertAdapter<WatchlistEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfWatchlistEntity = EntityUpsertAdapter<WatchlistEntity>(object : EntityInsertAdapter<WatchlistEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `watchlist` (`mediaId`,`addedAt`,`priority`,`note`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WatchlistEntity) {
        statement.bindText(1, entity.mediaId)
        statement.bindLong(2, entity.addedAt)
        statement.bindLong(3, entity.priority.toLong())
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpNote)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<WatchlistEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `watchlist` SET `mediaId` = ?,`addedAt` = ?,`priority` = ?,`note` = ? WHERE `mediaId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WatchlistEntity) {
        statement.bindText(1, entity.mediaId)
        statement.bindLong(2, entity.addedAt)
        statement.bindLong(3, entity.priority.toLong())
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpNote)
        }
        statement.bindText(5, entity.mediaId)
      }
    })
  }

  public override suspend fun upsert(entry: WatchlistEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfWatchlistEntity.upsert(_connection, entry)
  }

  public override fun observeAll(): Flow<List<WatchlistEntity>> {
    val _sql: String = "SELECT * FROM watchlist ORDER BY addedAt DESC"
    return createFlow(__db, false, arrayOf("watchlist")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: MutableList<WatchlistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchlistEntity
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          _item = WatchlistEntity(_tmpMediaId,_tmpAddedAt,_tmpPriority,_tmpNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<WatchlistEntity> {
    val _sql: String = "SELECT * FROM watchlist ORDER BY addedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: MutableList<WatchlistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchlistEntity
          val _tmpMediaId: String
          _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          _item = WatchlistEntity(_tmpMediaId,_tmpAddedAt,_tmpPriority,_tmpNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(mediaId: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM watchlist WHERE mediaId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, mediaId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM watchlist"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
