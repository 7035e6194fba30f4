/*
 * A plain Exception subclass that carries only a message string.
 */
package sh.dispro.tv.data.backup

class BackupException(message: String) : Exception(message)
