/*
 * Turns an EpisodeEntity into a one-row INSERT on the episodes table, as the insert half of a Room
 * EntityInsertAdapter. createQuery supplies the SQL with thirteen placeholders, and bind fills
 * them by position. The column order in the string and the index in each bind call must stay in
 * step; a new column needs both, at the same number.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import sh.dispro.tv.data.db.entity.EpisodeEntity

public class EpisodeInsertAdapter internal constructor() : EntityInsertAdapter<EpisodeEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `episodes` (`id`,`mediaId`,`seasonId`,`seasonNumber`,`episodeNumber`,`title`,`durationMinutes`,`releaseDate`,`status`,`lastWatchedAt`,`progressMs`,`durationMs`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Four optional fields bind SQL NULL when absent: title, durationMinutes, releaseDate and
   * lastWatchedAt. Int fields are widened with toLong for bindLong, so seasonNumber 3 is stored as
   * integer 3. Other fields are bound as given, with no checks.
   */
  protected override fun bind(statement: SQLiteStatement, entity: EpisodeEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.mediaId)
    statement.bindText(3, entity.seasonId)
    statement.bindLong(4, entity.seasonNumber.toLong())
    statement.bindLong(5, entity.episodeNumber.toLong())
    val _tmpTitle: String? = entity.title
    if (_tmpTitle == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpTitle)
    }
    val _tmpDurationMinutes: Int? = entity.durationMinutes
    if (_tmpDurationMinutes == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpDurationMinutes.toLong())
    }
    val _tmpReleaseDate: String? = entity.releaseDate
    if (_tmpReleaseDate == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpReleaseDate)
    }
    statement.bindText(9, entity.status)
    val _tmpLastWatchedAt: Long? = entity.lastWatchedAt
    if (_tmpLastWatchedAt == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpLastWatchedAt)
    }
    statement.bindLong(11, entity.progressMs)
    statement.bindLong(12, entity.durationMs)
    statement.bindLong(13, entity.updatedAt)
  }
}
