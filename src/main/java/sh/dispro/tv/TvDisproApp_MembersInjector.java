/*
 * Fills TvDisproApp's workerFactory and remoteSyncCoordinator fields from two providers held by an
 * instance that only create builds.
 */
package sh.dispro.tv;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;

import sh.dispro.tv.data.remote.RemoteSyncCoordinator;

public final class TvDisproApp_MembersInjector implements MembersInjector<TvDisproApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<RemoteSyncCoordinator> remoteSyncCoordinatorProvider;

  private TvDisproApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<RemoteSyncCoordinator> remoteSyncCoordinatorProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.remoteSyncCoordinatorProvider = remoteSyncCoordinatorProvider;
  }

  @Override
  public void injectMembers(TvDisproApp instance) {
    // Each call to injectMembers calls get on both providers once, setting workerFactory first and
    // remoteSyncCoordinator second.
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectRemoteSyncCoordinator(instance, remoteSyncCoordinatorProvider.get());
  }

  public static MembersInjector<TvDisproApp> create(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<RemoteSyncCoordinator> remoteSyncCoordinatorProvider) {
    return new TvDisproApp_MembersInjector(workerFactoryProvider, remoteSyncCoordinatorProvider);
  }

  /**
   * These static setters let a caller assign one field directly without holding an injector
   * instance.
   */
  public static void injectWorkerFactory(TvDisproApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectRemoteSyncCoordinator(TvDisproApp instance,
      RemoteSyncCoordinator remoteSyncCoordinator) {
    instance.remoteSyncCoordinator = remoteSyncCoordinator;
  }
}
