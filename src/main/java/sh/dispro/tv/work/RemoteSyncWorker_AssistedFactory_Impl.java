/*
 * Implements the RemoteSyncWorker assisted factory by passing each create call to
 * RemoteSyncWorker_Factory, which adds the injected account repository to the caller's context and
 * parameters.
 */
package sh.dispro.tv.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class RemoteSyncWorker_AssistedFactory_Impl implements RemoteSyncWorker_AssistedFactory {
  private final RemoteSyncWorker_Factory delegateFactory;

  RemoteSyncWorker_AssistedFactory_Impl(RemoteSyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public RemoteSyncWorker create(Context context, WorkerParameters params) {
    // The delegate resolves its provider on every call, so each worker gets whatever the provider
    // returns at that moment.
    return delegateFactory.get(context, params);
  }

  /**
   * Both static methods wrap one fixed instance, so every get returns the same factory; they
   * differ only in the Provider type returned.
   */
  public static Provider<RemoteSyncWorker_AssistedFactory> create(
      RemoteSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new RemoteSyncWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<RemoteSyncWorker_AssistedFactory> createFactoryProvider(
      RemoteSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new RemoteSyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
