/*
 * Builds DetectionViewModel instances for Dagger. On each get call it pulls a detection
 * repository, a media session monitor and a settings repository from the stored providers and
 * passes them to the constructor in that order. The constructor is private, so callers obtain the
 * factory through create. newInstance does only the final construction step, for callers that
 * already hold the three dependencies.
 */
package sh.dispro.tv.ui.screens.detection;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.data.prefs.SettingsRepository;
import sh.dispro.tv.detection.DetectionRepository;
import sh.dispro.tv.detection.MediaSessionMonitor;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DetectionViewModel_Factory implements Factory<DetectionViewModel> {
  // The providers are queried on every get, so whether view models share these objects depends on
  // each provider's scoping, not on this factory.
  private final Provider<DetectionRepository> repositoryProvider;

  private final Provider<MediaSessionMonitor> monitorProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private DetectionViewModel_Factory(Provider<DetectionRepository> repositoryProvider,
      Provider<MediaSessionMonitor> monitorProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.monitorProvider = monitorProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public DetectionViewModel get() {
    // Each call builds a new view model, reading the three providers left to right in argument
    // order.
    return newInstance(repositoryProvider.get(), monitorProvider.get(), settingsRepositoryProvider.get());
  }

  public static DetectionViewModel_Factory create(
      Provider<DetectionRepository> repositoryProvider,
      Provider<MediaSessionMonitor> monitorProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    // Providers are stored as given and are not read until get runs.
    return new DetectionViewModel_Factory(repositoryProvider, monitorProvider, settingsRepositoryProvider);
  }

  public static DetectionViewModel newInstance(DetectionRepository repository,
      MediaSessionMonitor monitor, SettingsRepository settingsRepository) {
    return new DetectionViewModel(repository, monitor, settingsRepository);
  }
}
