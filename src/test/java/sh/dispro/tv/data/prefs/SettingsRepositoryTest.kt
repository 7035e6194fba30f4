/*
 * Checks that SettingsRepository writes survive into a second repository over the same DataStore
 * and DAO, and how values are cleaned or bounded on save.
 */
package sh.dispro.tv.data.prefs

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sh.dispro.tv.AppGraph

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    @Test
    fun settingsPersistAcrossANewRepository() = runBlocking {
        AppGraph().use { g ->
            g.settings.setTheme("DARK")
            g.settings.setCompletionThreshold(30)
            g.settings.setMonitoredPackages(setOf("com.example.player", " "))
            g.settings.setOmdbApiKey(" clé ")
            g.settings.setPinHash("hash")
            val reread = SettingsRepository(g.dataStore, g.settingsDao, g.time, g.scope)
            val saved = reread.current()
            // Threshold 30 reads back as 50, the blank package is dropped and the key is trimmed.
            assertEquals(listOf<Any?>("DARK", 50, setOf("com.example.player"), "clé", "hash"),
                listOf(saved.theme, saved.completionThreshold, saved.monitoredPackages, saved.omdbApiKey, saved.pinHash))

            reread.setPinHash(null)
            reread.setCompletionThreshold(120)
            reread.setTheme("ROSE")
            val after = g.settings.current()
            assertNull(after.pinHash)
            // Writes through reread are seen by the first repository: 120 reads as 100, and the
            // unknown theme ROSE as SYSTEM.
            assertEquals("SYSTEM" to 100, after.theme to after.completionThreshold)
        }
    }
}
