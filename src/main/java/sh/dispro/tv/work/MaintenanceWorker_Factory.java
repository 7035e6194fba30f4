/*
 * Builds MaintenanceWorker by combining a per-run context and worker parameters with a media match
 * DAO and time provider taken from Dagger providers. create stores the providers, and get resolves
 * them and hands everything to newInstance.
 */
package sh.dispro.tv.work;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

import sh.dispro.tv.core.time.TimeProvider;
import sh.dispro.tv.data.db.dao.MediaMatchDao;

public final class MaintenanceWorker_Factory {
  private final Provider<MediaMatchDao> matchDaoProvider;

  private final Provider<TimeProvider> timeProviderProvider;

  private MaintenanceWorker_Factory(Provider<MediaMatchDao> matchDaoProvider,
      Provider<TimeProvider> timeProviderProvider) {
    this.matchDaoProvider = matchDaoProvider;
    this.timeProviderProvider = timeProviderProvider;
  }

  public MaintenanceWorker get(Context appContext, WorkerParameters params) {
    // The providers are resolved here, when a worker is created, not when the factory is built, so
    // each worker sees the providers' current instances.
    return newInstance(appContext, params, matchDaoProvider.get(), timeProviderProvider.get());
  }

  public static MaintenanceWorker_Factory create(Provider<MediaMatchDao> matchDaoProvider,
      Provider<TimeProvider> timeProviderProvider) {
    return new MaintenanceWorker_Factory(matchDaoProvider, timeProviderProvider);
  }

  /**
   * A plain constructor call with no provider lookup, for callers that already hold every
   * dependency.
   */
  public static MaintenanceWorker newInstance(Context appContext, WorkerParameters params,
      MediaMatchDao matchDao, TimeProvider timeProvider) {
    return new MaintenanceWorker(appContext, params, matchDao, timeProvider);
  }
}
