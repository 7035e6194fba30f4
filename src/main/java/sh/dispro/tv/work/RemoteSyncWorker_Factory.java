/*
 * Builds RemoteSyncWorker by combining a per-run context and worker parameters with a remote
 * account repository from a Dagger provider. create stores the provider, and get resolves it and
 * calls newInstance.
 */
package sh.dispro.tv.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

import sh.dispro.tv.data.remote.RemoteAccountRepository;

public final class RemoteSyncWorker_Factory {
  private final Provider<RemoteAccountRepository> remoteAccountProvider;

  private RemoteSyncWorker_Factory(Provider<RemoteAccountRepository> remoteAccountProvider) {
    this.remoteAccountProvider = remoteAccountProvider;
  }

  public RemoteSyncWorker get(Context appContext, WorkerParameters params) {
    // The repository is fetched when the worker is created, not when the factory is built.
    return newInstance(appContext, params, remoteAccountProvider.get());
  }

  public static RemoteSyncWorker_Factory create(
      Provider<RemoteAccountRepository> remoteAccountProvider) {
    return new RemoteSyncWorker_Factory(remoteAccountProvider);
  }

  /**
   * A direct constructor call for callers that already hold the repository.
   */
  public static RemoteSyncWorker newInstance(Context appContext, WorkerParameters params,
      RemoteAccountRepository remoteAccount) {
    return new RemoteSyncWorker(appContext, params, remoteAccount);
  }
}
