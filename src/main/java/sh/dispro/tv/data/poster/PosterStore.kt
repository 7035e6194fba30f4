/*
 * Keeps poster images as files in a posters folder under app-private storage, each named with a
 * new id plus .img, and hands callers the absolute path as the handle for later reads and deletes.
 * Images arrive from a content Uri, a base64 string or raw bytes. Each of these entry points
 * rejects empty data or data over 8 MiB and returns null rather than throwing, since failures are
 * caught by runCatching. Reads, deletes and lookups act only on a file whose parent is the posters
 * folder, and the suspending calls run on the IO dispatcher.
 */
package sh.dispro.tv.data.poster

import android.content.Context
import android.net.Uri
import android.util.Base64
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sh.dispro.tv.core.util.Ids
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PosterStore @Inject constructor(
    @param:ApplicationContext private val context: Context,
) {
    /**
     * A getter, so mkdirs runs on every access and recreates the folder if it was removed; the
     * File it returns is what parentFile is compared against below.
     */
    private val dir: File
        get() = File(context.filesDir, "posters").apply { mkdirs() }

    /** Copies [uri] into app-private storage and returns the new file's path, or null on failure. */
    suspend fun copyFromUri(uri: Uri): String? = withContext(Dispatchers.IO) {
        runCatching {
            val target = File(dir, "${Ids.newId()}.img")
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { output ->
                    val copied = input.copyTo(output, 65536)
                    // The size is only known after the whole stream has been copied, so a source
                    // that is too large is written out in full and then deleted; the null makes
                    // the call return null.
                    if (copied <= 0 || copied > MAX_BYTES) {
                        target.delete()
                        null
                    } else {
                        target.absolutePath
                    }
                }
            }
        }.getOrNull()
    }

    suspend fun delete(path: String?) = withContext(Dispatchers.IO) {
        if (path.isNullOrBlank()) return@withContext
        runCatching { File(path).takeIf { it.exists() && it.parentFile == dir }?.delete() }
        Unit
    }

    /** Reads a locally-stored poster as base64. */
    suspend fun readBase64(path: String?): String? = withContext(Dispatchers.IO) {
        if (path.isNullOrBlank()) return@withContext null
        runCatching {
            val f = File(path)
            if (!f.exists() || f.parentFile != dir || f.length() > MAX_BYTES) null
            else Base64.encodeToString(f.readBytes(), Base64.NO_WRAP)
        }.getOrNull()
    }

    /** Writes a base64 poster to app-private storage; returns its path. */
    suspend fun writeBase64(base64: String?): String? = withContext(Dispatchers.IO) {
        if (base64.isNullOrBlank()) return@withContext null
        runCatching {
            val bytes = Base64.decode(base64, Base64.NO_WRAP)
            // The decoded size is checked before any file is created, so rejected input leaves
            // nothing on disk; malformed base64 throws and becomes null through getOrNull.
            if (bytes.isEmpty() || bytes.size > MAX_BYTES) return@runCatching null
            val target = File(dir, "${Ids.newId()}.img")
            target.writeBytes(bytes)
            target.absolutePath
        }.getOrNull()
    }

    /** Saves poster bytes to app-private storage; returns its path. */
    suspend fun saveBytes(bytes: ByteArray?): String? = withContext(Dispatchers.IO) {
        if (bytes == null || bytes.isEmpty() || bytes.size > MAX_BYTES) return@withContext null
        runCatching {
            val target = File(dir, "${Ids.newId()}.img")
            target.writeBytes(bytes)
            target.absolutePath
        }.getOrNull()
    }

    /** Resolves a stored poster path to a file (null if missing or outside the poster directory). */
    fun fileFor(path: String?): File? =
        if (path.isNullOrBlank()) null else File(path).takeIf { it.exists() && it.parentFile == dir }

    companion object {
        /**
         * 8 * 1024 * 1024 = 8,388,608 bytes, the limit for every read and write check here.
         */
        private const val MAX_BYTES = 8L * 1024 * 1024
    }
}
