/*
 * Injectable source of the current time, read through now().
 */
package sh.dispro.tv.core.time

interface TimeProvider {
    fun now(): Long
}
