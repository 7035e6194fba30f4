/*
 * Implements the MaintenanceWorker assisted factory by passing each create call to
 * MaintenanceWorker_Factory, which adds the injected dependencies to the caller's context and
 * parameters.
 */
package sh.dispro.tv.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class MaintenanceWorker_AssistedFactory_Impl implements MaintenanceWorker_AssistedFactory {
  private final MaintenanceWorker_Factory delegateFactory;

  MaintenanceWorker_AssistedFactory_Impl(MaintenanceWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MaintenanceWorker create(Context context, WorkerParameters params) {
    // The delegate resolves its providers on every call, so each worker gets whatever those
    // providers return at that moment.
    return delegateFactory.get(context, params);
  }

  /**
   * Both static methods wrap one fixed instance, so every get returns the same factory; they
   * differ only in the Provider type returned.
   */
  public static Provider<MaintenanceWorker_AssistedFactory> create(
      MaintenanceWorker_Factory delegateFactory) {
    return InstanceFactory.create(new MaintenanceWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<MaintenanceWorker_AssistedFactory> createFactoryProvider(
      MaintenanceWorker_Factory delegateFactory) {
    return InstanceFactory.create(new MaintenanceWorker_AssistedFactory_Impl(delegateFactory));
  }
}
