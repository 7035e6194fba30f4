package sh.dispro.tv.detection

import android.app.Notification
import android.content.Context
import android.service.notification.StatusBarNotification
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sh.dispro.tv.data.prefs.SettingsRepository
import sh.dispro.tv.data.prefs.UserSettings

/**
 * État partagé du service de détection (singleton). Porte le [MediaSessionMonitor]
 * (sessions média actives) et le scope lié au listener.
 */
@Singleton
class DetectionCoordinator @Inject constructor(
    @ApplicationContext private val context: Context,
    private val monitor: MediaSessionMonitor,
    private val detectionRepository: DetectionRepository,
    settingsRepository: SettingsRepository,
) {
    private var scope: CoroutineScope? = null

    /** Réglages les plus récents (maintenus à chaud par le collecteur ci-dessous). */
    @Volatile private var settings: UserSettings = UserSettings()

    init {
        // On maintient un cache local des réglages pour que [onNotification]
        // puisse filtrer les apps suivies sans suspendre.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            settingsRepository.settings.collectLatest { settings = it }
        }
    }

    @Synchronized
    fun onListenerConnected() {
        detectionRepository.setNotificationAccess(true)
        val listenerScope = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scope = it }
        monitor.start(listenerScope)
    }

    @Synchronized
    fun onListenerDisconnected() {
        monitor.stop()
        detectionRepository.setNotificationAccess(false)
    }

    fun onNotification(sbn: StatusBarNotification) {
        // Ne jamais lire nos propres notifications.
        if (sbn.packageName == context.packageName) return
        val current = settings
        if (!current.detectionEnabled) return
        if (sbn.packageName !in current.monitoredPackages) return
        val extras = sbn.notification?.extras ?: return
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
            ?: extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString()
        detectionRepository.onNotificationTitle(sbn.packageName, title, text)
    }

    @Synchronized
    fun shutdown() {
        monitor.stop()
        scope?.cancel()
        scope = null
    }
}
