package sh.dispro.tv.detection

import android.service.notification.StatusBarNotification
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Service d'écoute des notifications : l'accès accordé à ce service ouvre la lecture des
 * sessions média ; ses rappels pilotent le [DetectionCoordinator].
 */
@AndroidEntryPoint
class MediaNotificationListener : Hilt_MediaNotificationListener() {
    @Inject lateinit var coordinator: DetectionCoordinator

    override fun onListenerConnected() {
        super.onListenerConnected()
        coordinator.onListenerConnected()
    }

    override fun onListenerDisconnected() {
        coordinator.onListenerDisconnected()
        super.onListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        coordinator.onNotification(sbn)
    }

    override fun onDestroy() {
        coordinator.shutdown()
        super.onDestroy()
    }
}
