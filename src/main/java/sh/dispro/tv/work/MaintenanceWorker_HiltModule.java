/*
 * Adds the MaintenanceWorker assisted factory to the string-keyed worker factory map; the key must
 * match the worker's fully qualified class name.
 */
package sh.dispro.tv.work;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface MaintenanceWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("sh.dispro.tv.work.MaintenanceWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      MaintenanceWorker_AssistedFactory factory);
}
