/*
 * Marks the remote account dirty whenever listed local tables or selected user settings change.
 * start launches two independent collectors in the injected scope, and each debounces for 1.5
 * seconds so a burst of changes yields one markDirty call.
 */
package sh.dispro.tv.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import sh.dispro.tv.data.db.TvDisproDatabase
import sh.dispro.tv.data.prefs.SettingsRepository

/**
 * Marks the remote account dirty whenever local content tables or the
 * user settings change, debounced.
 */
@Singleton
class RemoteSyncCoordinator @Inject constructor(
    private val database: TvDisproDatabase,
    private val settingsRepository: SettingsRepository,
    private val remoteAccount: RemoteAccountRepository,
    private val scope: CoroutineScope
) {
    /**
     * Each call launches two new collectors, so calling start more than once produces duplicate
     * markDirty calls.
     */
    fun start() {
        remoteAccount.scheduleIfPending()
        scope.launch {
            // With emitInitialState false, only later invalidations trigger; writes at 0, 1.0 and
            // 2.0 seconds emit once, at 3.5 seconds.
            database.invalidationTracker
                .createFlow(
                    "media",
                    "seasons",
                    "episodes",
                    "watch_progress",
                    "watch_events",
                    "watchlist",
                    "media_matches",
                    emitInitialState = false
                )
                .debounce(1_500)
                .collect { remoteAccount.markDirty() }
        }
        // The first settings value is the current state, not a change, so it is skipped.
        scope.launch {
            settingsRepository.settings
                .map {
                    // Only these six fields are compared, so changes to any other settings field
                    // give an equal list and never mark dirty.
                    listOf(
                        it.theme,
                        it.completionThreshold,
                        it.detectionEnabled,
                        it.monitoredPackages,
                        it.notificationsEnabled,
                        it.webServerPort
                    )
                }
                .distinctUntilChanged()
                .drop(1)
                .debounce(1_500)
                .collect { remoteAccount.markDirty() }
        }
    }
}
