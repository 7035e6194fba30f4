/*
 * Starts remote sync when the app launches and schedules a daily maintenance job. WorkManager is
 * built with Hilt's worker factory, so workers such as MaintenanceWorker receive injected
 * dependencies.
 */
package sh.dispro.tv

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import dagger.hilt.android.HiltAndroidApp

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import sh.dispro.tv.data.remote.RemoteSyncCoordinator
import sh.dispro.tv.work.MaintenanceWorker

@HiltAndroidApp
class TvDisproApp : Hilt_TvDisproApp(), Configuration.Provider {
    @Inject lateinit var remoteSyncCoordinator: RemoteSyncCoordinator
    @Inject lateinit var workerFactory: HiltWorkerFactory

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        // Hilt fills the injected fields during this call, so it must run before either field is
        // used.
        super.onCreate()
        remoteSyncCoordinator.start()
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "tvdispro-maintenance",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<MaintenanceWorker>(1, TimeUnit.DAYS).build(),
        )
    }
}
