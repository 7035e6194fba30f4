/*
 * Builds DetectionAutoImporter objects for Dagger from four providers: the catalog, media and
 * settings repositories and a time source. A caller gets the factory through create. Each get call
 * then pulls one value from every provider and passes them to newInstance, which runs the
 * importer's constructor. newInstance can also be called directly with dependencies already in
 * hand, skipping the providers.
 */
package sh.dispro.tv.detection;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.core.time.TimeProvider;
import sh.dispro.tv.data.catalog.CatalogRepository;
import sh.dispro.tv.data.prefs.SettingsRepository;
import sh.dispro.tv.data.repository.MediaRepository;

public final class DetectionAutoImporter_Factory implements Factory<DetectionAutoImporter> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TimeProvider> timeProviderProvider;

  /**
   * Private, so create is the only way to obtain a factory; the four providers are stored as given
   * and are not queried until get.
   */
  private DetectionAutoImporter_Factory(Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeProvider> timeProviderProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.timeProviderProvider = timeProviderProvider;
  }

  @Override
  public DetectionAutoImporter get() {
    // Providers are queried left to right in constructor-parameter order, and a new importer is
    // built on every call, so two get calls return two distinct importers.
    return newInstance(catalogRepositoryProvider.get(), mediaRepositoryProvider.get(), settingsRepositoryProvider.get(), timeProviderProvider.get());
  }

  public static DetectionAutoImporter_Factory create(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeProvider> timeProviderProvider) {
    return new DetectionAutoImporter_Factory(catalogRepositoryProvider, mediaRepositoryProvider, settingsRepositoryProvider, timeProviderProvider);
  }

  public static DetectionAutoImporter newInstance(CatalogRepository catalogRepository,
      MediaRepository mediaRepository, SettingsRepository settingsRepository,
      TimeProvider timeProvider) {
    return new DetectionAutoImporter(catalogRepository, mediaRepository, settingsRepository, timeProvider);
  }
}
