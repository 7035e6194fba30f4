/*
 * Rewrites every column of an existing media row from a MediaEntity, matched by id. It is the
 * fallback half of the upsert adapter in MediaDao_Impl, used when an insert hits a conflict.
 * Positions 1 to 17 follow the same order as MediaInsertAdapter and an eighteenth placeholder
 * selects the row, so both adapters and MediaDao_Impl's converter must change together.
 */
package sh.dispro.tv.data.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import sh.dispro.tv.data.db.entity.MediaEntity

public class MediaUpdateAdapter internal constructor() : EntityDeleteOrUpdateAdapter<MediaEntity>()
    {
  protected override fun createQuery(): String =
      "UPDATE `media` SET `id` = ?,`title` = ?,`normalizedTitle` = ?,`originalTitle` = ?,`type` = ?,`year` = ?,`synopsis` = ?,`genres` = ?,`durationMinutes` = ?,`posterUri` = ?,`platform` = ?,`status` = ?,`isFavorite` = ?,`rating` = ?,`lastWatchedAt` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

  /**
   * All columns are overwritten, so createdAt, isFavorite, rating and the rest come from the
   * passed entity, not from the stored row. An upsert with a freshly built entity resets values
   * set earlier by the targeted update methods.
   */
  protected override fun bind(statement: SQLiteStatement, entity: MediaEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.normalizedTitle)
    val _tmpOriginalTitle: String? = entity.originalTitle
    if (_tmpOriginalTitle == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpOriginalTitle)
    }
    statement.bindText(5, entity.type)
    val _tmpYear: Int? = entity.year
    if (_tmpYear == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpYear.toLong())
    }
    val _tmpSynopsis: String? = entity.synopsis
    if (_tmpSynopsis == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpSynopsis)
    }
    statement.bindText(8, entity.genres)
    val _tmpDurationMinutes: Int? = entity.durationMinutes
    if (_tmpDurationMinutes == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpDurationMinutes.toLong())
    }
    val _tmpPosterUri: String? = entity.posterUri
    if (_tmpPosterUri == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpPosterUri)
    }
    val _tmpPlatform: String? = entity.platform
    if (_tmpPlatform == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpPlatform)
    }
    statement.bindText(12, entity.status)
    // Uses the same 1/0 encoding as the insert path, so the converter's nonzero check reads it
    // back correctly.
    val _tmp: Int = if (entity.isFavorite) 1 else 0
    statement.bindLong(13, _tmp.toLong())
    val _tmpRating: Int? = entity.rating
    if (_tmpRating == null) {
      statement.bindNull(14)
    } else {
      statement.bindLong(14, _tmpRating.toLong())
    }
    val _tmpLastWatchedAt: Long? = entity.lastWatchedAt
    if (_tmpLastWatchedAt == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmpLastWatchedAt)
    }
    statement.bindLong(16, entity.createdAt)
    statement.bindLong(17, entity.updatedAt)
    // The WHERE id reuses the entity.id already bound at position 1, so the key is rewritten with
    // its own value; an unknown id updates no rows.
    statement.bindText(18, entity.id)
  }
}
