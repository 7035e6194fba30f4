package sh.dispro.tv.work

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import sh.dispro.tv.core.time.TimeProvider
import sh.dispro.tv.data.db.dao.MediaMatchDao

/** Entretien quotidien : oublie les correspondances de titres qui n'ont plus été vues depuis longtemps. */
@HiltWorker
class MaintenanceWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val matchDao: MediaMatchDao,
    private val timeProvider: TimeProvider,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        matchDao.deleteOlderThan(timeProvider.now() - MATCH_RETENTION_MS)
        return Result.success()
    }

    private companion object {
        /** Durée de conservation d'une correspondance non revue. */
        const val MATCH_RETENTION_MS = 90L * 24 * 60 * 60 * 1000
    }
}
