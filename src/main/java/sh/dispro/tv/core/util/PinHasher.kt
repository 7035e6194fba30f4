/*
 * Hashes a PIN with a fixed salt using SHA-256, giving 64 lowercase hex characters. It also checks
 * a PIN against a stored hash.
 */
package sh.dispro.tv.core.util

import java.security.MessageDigest

object PinHasher {
    private const val SALT = "tv-dispro-local-lock-v1"

    fun hash(pin: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest((SALT + pin).toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { "%02x".format(it) }
    }

    fun verify(pin: String, storedHash: String?): Boolean {
        // A missing or blank stored hash matches no PIN.
        if (storedHash.isNullOrBlank()) return false
        return MessageDigest.isEqual(hash(pin).toByteArray(Charsets.UTF_8), storedHash.toByteArray(Charsets.UTF_8))
    }
}
