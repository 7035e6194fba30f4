/*
 * Converts between Room entity rows and domain models in both directions. Entities keep enums as
 * their name strings and lists as comma-joined text, so each reader parses the name with
 * runCatching and falls back to a default constant when the name is unknown, instead of throwing.
 * Entities keep a missing episode as a blank episodeId, and readers turn that into null. For
 * example, genres "Drama, , Comedy" read back as [Drama, Comedy] because entries are trimmed and
 * empties are dropped.
 */
package sh.dispro.tv.data.db.entity

import sh.dispro.tv.core.util.TextNormalizer
import sh.dispro.tv.data.prefs.UserSettings
import sh.dispro.tv.domain.model.Episode
import sh.dispro.tv.domain.model.Media
import sh.dispro.tv.domain.model.MediaMatch
import sh.dispro.tv.domain.model.MediaType
import sh.dispro.tv.domain.model.ProgressSource
import sh.dispro.tv.domain.model.Season
import sh.dispro.tv.domain.model.WatchEvent
import sh.dispro.tv.domain.model.WatchEventType
import sh.dispro.tv.domain.model.WatchProgress
import sh.dispro.tv.domain.model.WatchStatus
import sh.dispro.tv.domain.model.WatchlistEntry

/** Extension mappers between entities and domain models. */

fun MediaEntity.toDomain(): Media = Media(
    id = id,
    title = title,
    originalTitle = originalTitle,
    type = runCatching { MediaType.valueOf(type) }.getOrDefault(MediaType.MOVIE),
    year = year,
    synopsis = synopsis,
    genres = genres.split(",").map(String::trim).filter(String::isNotEmpty),
    durationMinutes = durationMinutes,
    posterUri = posterUri,
    platform = platform,
    status = runCatching { WatchStatus.valueOf(status) }.getOrDefault(WatchStatus.NOT_WATCHED),
    isFavorite = isFavorite,
    rating = rating,
    lastWatchedAt = lastWatchedAt,
    createdAt = createdAt,
    updatedAt = updatedAt,
)

fun Media.toEntity(): MediaEntity = MediaEntity(
    id = id,
    title = title,
    normalizedTitle = TextNormalizer.normalize(title),
    originalTitle = originalTitle,
    type = type.name,
    year = year,
    synopsis = synopsis,
    genres = genres.joinToString(", "),
    durationMinutes = durationMinutes,
    posterUri = posterUri,
    platform = platform,
    status = status.name,
    isFavorite = isFavorite,
    rating = rating,
    lastWatchedAt = lastWatchedAt,
    createdAt = createdAt,
    updatedAt = updatedAt,
)

/**
 * The arguments are passed by position, so they bind in Season's parameter order rather than by
 * name.
 */
fun SeasonEntity.toDomain(): Season =
    Season(id, mediaId, seasonNumber, title, createdAt, updatedAt)

/**
 * An unrecognised stored status reads as NOT_WATCHED.
 */
fun EpisodeEntity.toDomain(): Episode = Episode(
    id = id,
    mediaId = mediaId,
    seasonId = seasonId,
    seasonNumber = seasonNumber,
    episodeNumber = episodeNumber,
    title = title,
    durationMinutes = durationMinutes,
    releaseDate = releaseDate,
    status = runCatching { WatchStatus.valueOf(status) }.getOrDefault(WatchStatus.NOT_WATCHED),
    lastWatchedAt = lastWatchedAt,
    progressMs = progressMs,
    durationMs = durationMs,
    updatedAt = updatedAt,
)

/**
 * A blank episodeId means the progress belongs to the media as a whole. An unknown source name
 * falls back to MANUAL.
 */
fun WatchProgressEntity.toDomain(): WatchProgress = WatchProgress(
    mediaId = mediaId,
    episodeId = episodeId.ifBlank { null },
    positionMs = positionMs,
    durationMs = durationMs,
    watchedMs = watchedMs,
    updatedAt = updatedAt,
    source = runCatching { ProgressSource.valueOf(source) }.getOrDefault(ProgressSource.MANUAL),
    reliable = reliable,
    lastManualAt = lastManualAt,
    suspiciousSeek = suspiciousSeek,
    completedAt = completedAt,
)

/**
 * An unknown event type becomes PROGRESS and an unknown source becomes MANUAL, so old or corrupt
 * rows still load.
 */
fun WatchEventEntity.toDomain(): WatchEvent = WatchEvent(
    id = id,
    mediaId = mediaId,
    episodeId = episodeId.ifBlank { null },
    type = runCatching { WatchEventType.valueOf(type) }.getOrDefault(WatchEventType.PROGRESS),
    positionMs = positionMs,
    durationMs = durationMs,
    source = runCatching { ProgressSource.valueOf(source) }.getOrDefault(ProgressSource.MANUAL),
    timestamp = timestamp,
    sessionKey = sessionKey,
)

/**
 * This is a one-to-one field copy, and no stored value needs parsing.
 */
fun WatchlistEntity.toDomain(): WatchlistEntry = WatchlistEntry(
    mediaId = mediaId,
    addedAt = addedAt,
    priority = priority,
    note = note,
)

/**
 * Every field is copied as stored, including confidence and the confirmed flag.
 */
fun MediaMatchEntity.toDomain(): MediaMatch = MediaMatch(
    id = id,
    mediaId = mediaId,
    packageName = packageName,
    externalTitle = externalTitle,
    seasonNumber = seasonNumber,
    episodeNumber = episodeNumber,
    confidence = confidence,
    confirmed = confirmed,
    createdAt = createdAt,
    lastSeenAt = lastSeenAt,
)

/**
 * The id is fixed at 1, so saving always targets a single settings row. Packages are joined with a
 * bare ",". The token and timestamp come from the caller rather than from the settings object.
 */
fun UserSettings.toEntity(now: Long, token: String): SettingsEntity = SettingsEntity(
    id = 1,
    theme = theme,
    completionThreshold = completionThreshold,
    detectionEnabled = detectionEnabled,
    monitoredPackages = monitoredPackages.joinToString(","),
    notificationsEnabled = notificationsEnabled,
    webServerEnabled = webServerEnabled,
    webServerPort = webServerPort,
    webServerToken = token,
    appLockEnabled = appLockEnabled,
    pinHash = pinHash,
    biometricEnabled = biometricEnabled,
    updatedAt = now,
)
