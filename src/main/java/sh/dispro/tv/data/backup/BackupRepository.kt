/*
 * Builds a JSON backup of the whole library and reads one back in. exportJson reads every table in
 * one Room transaction, maps the rows to Backup* records with posters inlined as Base64 and the
 * settings added, then pretty-prints the result. exportToUri and readFromUri move that text
 * between a user-chosen document and memory through the content resolver, and readFromUri enforces
 * a size cap. importJson decodes the text, rejects any schema version other than the current one,
 * and hands the file to applySnapshot inside a single transaction, so a failed import leaves the
 * tables as they were.
 */
package sh.dispro.tv.data.backup

import android.content.Context
import android.net.Uri
import androidx.room.withTransaction
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import sh.dispro.tv.BuildConfig
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.data.db.TvDisproDatabase
import sh.dispro.tv.data.db.dao.EpisodeDao
import sh.dispro.tv.data.db.dao.MediaDao
import sh.dispro.tv.data.db.dao.MediaMatchDao
import sh.dispro.tv.data.db.dao.SeasonDao
import sh.dispro.tv.data.db.dao.WatchDao
import sh.dispro.tv.data.db.dao.WatchlistDao
import sh.dispro.tv.data.poster.PosterStore
import sh.dispro.tv.data.prefs.SettingsRepository

@Singleton
class BackupRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val mediaDao: MediaDao,
    internal val seasonDao: SeasonDao,
    internal val episodeDao: EpisodeDao,
    internal val watchDao: WatchDao,
    internal val watchlistDao: WatchlistDao,
    internal val matchDao: MediaMatchDao,
    internal val settingsRepository: SettingsRepository,
    internal val posterStore: PosterStore,
    internal val timeProvider: TimeProvider,
    internal val database: TvDisproDatabase,
) {
    /**
     * ignoreUnknownKeys lets a file that has extra fields still decode. encodeDefaults writes
     * fields that hold their default value instead of leaving them out.
     */
    internal val json = Json {
        prettyPrint = true
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * The settings are read before the transaction, so they are not part of the database snapshot.
     */
    suspend fun exportJson(): String = withContext(Dispatchers.IO) {
        val settings = settingsRepository.current()
        // Lecture cohérente de toutes les tables dans une seule transaction
        val snapshot = database.withTransaction {
            ExportSnapshot(
                media = mediaDao.getAll(),
                seasons = seasonDao.getAll(),
                episodes = episodeDao.getAll(),
                progress = watchDao.getAllProgress(),
                events = watchDao.getAllEvents(),
                watchlist = watchlistDao.getAll(),
                matches = matchDao.getAll(),
            )
        }
        val file = BackupFile(
            exportedAt = timeProvider.now(),
            appVersion = BuildConfig.VERSION_NAME,
            media = snapshot.media.map {
                BackupMedia(
                    id = it.id,
                    title = it.title,
                    originalTitle = it.originalTitle,
                    type = it.type,
                    year = it.year,
                    synopsis = it.synopsis,
                    genres = it.genres.split(",").map(String::trim).filter(String::isNotEmpty),
                    durationMinutes = it.durationMinutes,
                    platform = it.platform,
                    status = it.status,
                    isFavorite = it.isFavorite,
                    rating = it.rating,
                    lastWatchedAt = it.lastWatchedAt,
                    createdAt = it.createdAt,
                    updatedAt = it.updatedAt,
                    posterBase64 = posterStore.readBase64(it.posterUri),
                )
            },
            seasons = snapshot.seasons.map {
                BackupSeason(it.id, it.mediaId, it.seasonNumber, it.title, it.createdAt, it.updatedAt)
            },
            episodes = snapshot.episodes.map {
                BackupEpisode(
                    it.id, it.mediaId, it.seasonId, it.seasonNumber, it.episodeNumber, it.title,
                    it.durationMinutes, it.releaseDate, it.status, it.lastWatchedAt,
                    it.progressMs, it.durationMs, it.updatedAt,
                )
            },
            progress = snapshot.progress.map {
                BackupProgress(
                    it.mediaId, it.episodeId, it.positionMs, it.durationMs, it.watchedMs,
                    it.updatedAt, it.source, it.reliable, it.lastManualAt,
                    it.suspiciousSeek, it.completedAt,
                )
            },
            // Events outlive a deleted episode; the file keeps those whose episode it still holds.
            events = snapshot.events.filter { event ->
                event.episodeId.isBlank() || snapshot.episodes.any { it.id == event.episodeId }
            }.map {
                BackupEvent(
                    it.id, it.mediaId, it.episodeId, it.type, it.positionMs, it.durationMs,
                    it.source, it.timestamp,
                )
            },
            watchlist = snapshot.watchlist.map {
                BackupWatchlist(it.mediaId, it.addedAt, it.priority, it.note)
            },
            matches = snapshot.matches.map {
                BackupMatch(
                    it.id, it.mediaId, it.packageName, it.externalTitle, it.seasonNumber,
                    it.episodeNumber, it.confidence, it.confirmed, it.createdAt, it.lastSeenAt,
                )
            },
            settings = BackupSettings(
                theme = settings.theme,
                completionThreshold = settings.completionThreshold,
                detectionEnabled = settings.detectionEnabled,
                monitoredPackages = settings.monitoredPackages.toList().sorted(),
                autoAddFromCatalog = settings.autoAddFromCatalog,
                shareDiscordPresence = settings.shareDiscordPresence,
                notificationsEnabled = settings.notificationsEnabled,
                webServerPort = settings.webServerPort,
            ),
        )
        json.encodeToString(BackupFile.serializer(), file)
    }

    /** Exporte vers un document choisi par l'utilisateur. */
    suspend fun exportToUri(uri: Uri) = withContext(Dispatchers.IO) {
        val payload = exportJson()
        // The whole payload is built in memory before the stream is opened. A null stream from the
        // resolver becomes a BackupException rather than a silent no-op.
        context.contentResolver.openOutputStream(uri)
            ?.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
            ?: throw BackupException("Impossible d'écrire le fichier choisi")
    }

    /** Lit un fichier de sauvegarde choisi par l'utilisateur (taille bornée). */
    suspend fun readFromUri(uri: Uri): String = withContext(Dispatchers.IO) {
        val stream = context.contentResolver.openInputStream(uri)
            ?: throw BackupException("Impossible de lire le fichier choisi")
        // The limit is 60 MiB, which is 62,914,560 bytes.
        val bytes = stream.use { input ->
            val buffer = ByteArray(64 * 1024)
            val out = ByteArrayOutputStream()
            var total = 0L
            var read = input.read(buffer)
            // read returns -1 at end of stream. With this buffer, each pass adds at most 65,536
            // bytes.
            while (read > 0) {
                total += read
                // The running total is checked before the chunk is written, so the buffer never
                // keeps more than the limit. A file one byte over the limit fails on its last
                // chunk.
                if (total > BackupFile.MAX_BYTES) {
                    throw BackupException("Fichier trop volumineux (60 Mo maximum)")
                }
                out.write(buffer, 0, read)
                read = input.read(buffer)
            }
            out.toByteArray()
        }
        String(bytes, Charsets.UTF_8)
    }

    /**
     * Decoding errors are turned into BackupException, so callers only have to handle one
     * exception type. replace is passed through to applySnapshot unchanged.
     */
    suspend fun importJson(text: String, replace: Boolean = false): ImportReport =
        withContext(Dispatchers.IO) {
        val file = try {
            json.decodeFromString(BackupFile.serializer(), text)
        } catch (exception: SerializationException) {
            throw BackupException("Fichier de sauvegarde illisible : ${exception.message}")
        } catch (exception: IllegalArgumentException) {
            throw BackupException("Fichier de sauvegarde invalide : ${exception.message}")
        }
        // Only an exact match is accepted. Files from both older and newer schemas are refused
        // before any table is touched.
        if (file.version != BackupFile.VERSION) {
            throw BackupException(
                "Version de sauvegarde non compatible (" + file.version + ")",
            )
        }
        // All writes happen in one transaction. If applySnapshot throws, Room rolls back and
        // nothing is partly imported. Its return value becomes the ImportReport.
        database.withTransaction { applySnapshot(file, replace) }
    }

    fun suggestedFileName(): String {
        // Locale.US keeps the digits ASCII. The pattern gives a name sorted by year, month, day,
        // then hour and minute, with one-minute resolution, so two exports in the same minute get
        // the same name.
        val stamp = SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date())
        return "tvdispro-backup-$stamp.json"
    }

    /** Dossier de fichiers externes propre à l'application. */
    fun defaultDirectory(): File? = context.getExternalFilesDir(null)
}
