/*
 * Binds one WatchProgressEntity into a twelve-placeholder insert on watch_progress. createQuery
 * gives the SQL, and bind fills it for each entity.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import sh.dispro.tv.data.db.entity.WatchProgressEntity

@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:property-naming",
    "ktlint:standard:class-signature", "ktlint:standard:max-line-length")
public class WatchProgressInsertAdapter : EntityInsertAdapter<WatchProgressEntity>() {
    /**
     * This is a plain INSERT, unlike the watch_events adapter: if the new row breaks a primary or
     * unique key, SQLite aborts the statement with a constraint error instead of overwriting.
     */
    protected override fun createQuery(): String =
        "INSERT INTO `watch_progress` (`id`,`mediaId`,`episodeId`,`positionMs`,`durationMs`,`watchedMs`,`updatedAt`,`source`,`reliable`,`lastManualAt`,`suspiciousSeek`,`completedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: WatchProgressEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.mediaId)
        statement.bindText(3, entity.episodeId)
        statement.bindLong(4, entity.positionMs)
        statement.bindLong(5, entity.durationMs)
        statement.bindLong(6, entity.watchedMs)
        statement.bindLong(7, entity.updatedAt)
        statement.bindText(8, entity.source)
        // SQLite has no boolean type, so reliable is stored as 1 for true and 0 for false.
        // suspiciousSeek below uses the same encoding.
        val _tmp: Int = if (entity.reliable) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        // lastManualAt and completedAt may be absent and are bound as NULL in that case.
        val _tmpLastManualAt: Long? = entity.lastManualAt
        if (_tmpLastManualAt == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, _tmpLastManualAt)
        }
        val _tmp_1: Int = if (entity.suspiciousSeek) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
            statement.bindNull(12)
        } else {
            statement.bindLong(12, _tmpCompletedAt)
        }
    }
}
