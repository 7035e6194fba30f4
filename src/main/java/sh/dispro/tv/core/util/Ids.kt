/*
 * Generates random version-4 UUID strings of 36 characters, hyphens included.
 */
package sh.dispro.tv.core.util

import java.util.UUID

object Ids {
    fun newId(): String = UUID.randomUUID().toString()
}
