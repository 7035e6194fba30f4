/*
 * Creates CatalogViewModel for Dagger from three providers: the catalog, settings and remote
 * account repositories. create only stores the providers. Each get call resolves each provider
 * once and hands the results, in constructor order, to newInstance, which calls the constructor
 * directly.
 */
package sh.dispro.tv.ui.screens.catalog;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.data.catalog.CatalogRepository;
import sh.dispro.tv.data.prefs.SettingsRepository;
import sh.dispro.tv.data.remote.RemoteAccountRepository;

public final class CatalogViewModel_Factory implements Factory<CatalogViewModel> {
  private final Provider<CatalogRepository> repositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<RemoteAccountRepository> remoteAccountProvider;

  private CatalogViewModel_Factory(Provider<CatalogRepository> repositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<RemoteAccountRepository> remoteAccountProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.remoteAccountProvider = remoteAccountProvider;
  }

  @Override
  public CatalogViewModel get() {
    // Arguments are evaluated left to right, so if the catalog repository provider throws, the
    // settings and account providers are never asked.
    return newInstance(repositoryProvider.get(), settingsRepositoryProvider.get(), remoteAccountProvider.get());
  }

  public static CatalogViewModel_Factory create(
      Provider<CatalogRepository> repositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<RemoteAccountRepository> remoteAccountProvider) {
    return new CatalogViewModel_Factory(repositoryProvider, settingsRepositoryProvider, remoteAccountProvider);
  }

  /**
   * Takes ready-built repositories and needs no providers; the argument order has to match the
   * CatalogViewModel constructor.
   */
  public static CatalogViewModel newInstance(CatalogRepository repository,
      SettingsRepository settingsRepository, RemoteAccountRepository remoteAccount) {
    return new CatalogViewModel(repository, settingsRepository, remoteAccount);
  }
}
