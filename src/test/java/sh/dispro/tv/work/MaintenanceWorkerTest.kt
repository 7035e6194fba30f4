package sh.dispro.tv.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.TestListenableWorkerBuilder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sh.dispro.tv.AppGraph
import sh.dispro.tv.data.db.entity.MediaMatchEntity
import sh.dispro.tv.data.repository.MediaInput
import sh.dispro.tv.domain.model.MediaType

@RunWith(RobolectricTestRunner::class)
class MaintenanceWorkerTest {
    @Test
    fun `the daily job removes matches not seen for long and keeps recent ones`() = runBlocking {
        AppGraph().use { app ->
            val media = app.media.create(MediaInput("Dark", type = MediaType.SERIES))
            val day = 24 * 60 * 60 * 1000L
            val now = app.time.now()
            for ((id, seen) in listOf("old" to now - 91 * day, "recent" to now - day)) {
                app.matchDao.upsert(MediaMatchEntity(id, media.id, "com.netflix.mediaclient", "Dark", null, null, 0.8f, false, seen, seen))
            }
            val worker = TestListenableWorkerBuilder<MaintenanceWorker>(app.context).setWorkerFactory(object : WorkerFactory() {
                override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker =
                    MaintenanceWorker_Factory.newInstance(appContext, workerParameters, app.matchDao, app.time)
            }).build()
            assertEquals(ListenableWorker.Result.success(), worker.doWork())
            assertEquals(listOf("recent"), app.matchDao.getAll().map { it.id })
        }
    }
}
