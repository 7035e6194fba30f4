/*
 * Binds one WatchEventEntity into a nine-placeholder insert on watch_events. createQuery supplies
 * the SQL, and bind fills it column by column for each entity inserted.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import sh.dispro.tv.data.db.entity.WatchEventEntity

@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:property-naming",
    "ktlint:standard:class-signature", "ktlint:standard:max-line-length")
public class WatchEventInsertAdapter : EntityInsertAdapter<WatchEventEntity>() {
    /**
     * With OR REPLACE, a new row that collides on a primary or unique key deletes and replaces the
     * old row instead of aborting the insert.
     */
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `watch_events` (`id`,`mediaId`,`episodeId`,`type`,`positionMs`,`durationMs`,`source`,`timestamp`,`sessionKey`) VALUES (?,?,?,?,?,?,?,?,?)"

    /**
     * Indices are 1-based and follow the column list in createQuery, so reordering either side
     * shifts values into the wrong columns. Nullable fields are bound as SQL NULL rather than a
     * value.
     */
    protected override fun bind(statement: SQLiteStatement, entity: WatchEventEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.mediaId)
        statement.bindText(3, entity.episodeId)
        statement.bindText(4, entity.type)
        val _tmpPositionMs: Long? = entity.positionMs
        if (_tmpPositionMs == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, _tmpPositionMs)
        }
        val _tmpDurationMs: Long? = entity.durationMs
        if (_tmpDurationMs == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, _tmpDurationMs)
        }
        statement.bindText(7, entity.source)
        statement.bindLong(8, entity.timestamp)
        val _tmpSessionKey: String? = entity.sessionKey
        if (_tmpSessionKey == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, _tmpSessionKey)
        }
    }
}
