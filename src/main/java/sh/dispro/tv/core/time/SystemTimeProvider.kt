/*
 * Supplies TimeProvider with wall-clock time in epoch milliseconds.
 */
package sh.dispro.tv.core.time

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SystemTimeProvider @Inject constructor() : TimeProvider {
    override fun now(): Long = System.currentTimeMillis()
}
