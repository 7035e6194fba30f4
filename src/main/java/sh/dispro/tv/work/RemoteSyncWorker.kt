package sh.dispro.tv.work

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import sh.dispro.tv.data.remote.AutoSyncOutcome
import sh.dispro.tv.data.remote.RemoteAccountRepository

/** Envoie les modifications locales en attente vers le compte en ligne (programmé par markDirty). */
@HiltWorker
class RemoteSyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val remoteAccount: RemoteAccountRepository,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result = when (remoteAccount.autoSync()) {
        AutoSyncOutcome.DONE -> Result.success()
        AutoSyncOutcome.RETRY -> Result.retry()
        AutoSyncOutcome.STOP -> Result.failure()
    }
}
