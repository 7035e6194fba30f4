/*
 * Assisted factory type that builds MaintenanceWorker from a Context and WorkerParameters given at
 * run time.
 */
package sh.dispro.tv.work;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface MaintenanceWorker_AssistedFactory extends WorkerAssistedFactory<MaintenanceWorker> {
}
