/*
 * Checks PosterStore's file handling under Robolectric. It copies a picked content URI into the
 * app's posters folder and round-trips through Base64. It deletes a poster and refuses an
 * oversized copy. Paths outside the posters folder must be neither deleted nor read.
 */
package sh.dispro.tv.data.poster

import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sh.dispro.tv.AppGraph

@RunWith(RobolectricTestRunner::class)
class PosterStoreTest {
    /** [size] zero bytes, produced without holding them in memory. */
    private fun zeros(size: Long) = object : InputStream() {
        // Only a counter is kept; the bulk read reports n bytes without writing to the buffer,
        // since only the length matters here.
        var left = size
        override fun read(): Int = if (left-- > 0) 0 else -1
        override fun read(b: ByteArray, off: Int, len: Int): Int {
            if (left <= 0) return -1
            val n = minOf(len.toLong(), left).toInt()
            left -= n
            return n
        }
    }

    @Test
    fun copyFromContentUri_base64RoundTrip_delete() = runBlocking {
        AppGraph().use { g ->
            val image = ByteArray(3000) { it.toByte() }
            val resolver = shadowOf(g.context.contentResolver)
            val picked = Uri.parse("content://media/external/images/1")
            resolver.registerInputStream(picked, ByteArrayInputStream(image))
            val path = g.posters.copyFromUri(picked)!!
            assertArrayEquals(image, File(path).readBytes())
            assertEquals(File(g.context.filesDir, "posters"), g.posters.fileFor(path)!!.parentFile)

            // writeBase64 makes a second, separate file, which stays after the original is
            // deleted.
            val copy = g.posters.writeBase64(g.posters.readBase64(path))!!
            assertArrayEquals(image, File(copy).readBytes())
            g.posters.delete(path)
            assertFalse(File(path).exists())
            assertNull(g.posters.readBase64(path))

            val huge = Uri.parse("content://media/external/images/2")
            // One byte over 8 MiB: copyFromUri returns null and leaves no partial file, so only
            // the Base64 copy remains in the folder.
            resolver.registerInputStream(huge, zeros(8L * 1024 * 1024 + 1))
            assertNull(g.posters.copyFromUri(huge))
            assertEquals(listOf(File(copy).name), File(g.context.filesDir, "posters").list()!!.toList())

            // A file in filesDir but outside posters: delete leaves it and readBase64 returns
            // null.
            val outside = File(g.context.filesDir, "other.img").apply { writeBytes(image) }
            g.posters.delete(outside.path)
            assertTrue(outside.exists())
            assertNull(g.posters.readBase64(outside.path))
        }
    }
}
