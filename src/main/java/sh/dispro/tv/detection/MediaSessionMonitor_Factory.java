/*
 * Provides MediaSessionMonitor objects to Dagger from an Android Context, the settings repository,
 * a DetectionRepository and a time source. create stores the four providers, and get resolves each
 * and builds the monitor through newInstance. newInstance calls the monitor's constructor and can
 * also be used directly when the dependencies are ready.
 */
package sh.dispro.tv.detection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.core.time.TimeProvider;
import sh.dispro.tv.data.prefs.SettingsRepository;

public final class MediaSessionMonitor_Factory implements Factory<MediaSessionMonitor> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<DetectionRepository> detectionRepositoryProvider;

  private final Provider<TimeProvider> timeProviderProvider;

  /**
   * Private; the providers are stored untouched and are not resolved until get.
   */
  private MediaSessionMonitor_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<DetectionRepository> detectionRepositoryProvider,
      Provider<TimeProvider> timeProviderProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.detectionRepositoryProvider = detectionRepositoryProvider;
    this.timeProviderProvider = timeProviderProvider;
  }

  @Override
  public MediaSessionMonitor get() {
    // Providers are queried in the order context, settings, detection repository, time, and a new
    // monitor is returned on every call.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), detectionRepositoryProvider.get(), timeProviderProvider.get());
  }

  public static MediaSessionMonitor_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<DetectionRepository> detectionRepositoryProvider,
      Provider<TimeProvider> timeProviderProvider) {
    return new MediaSessionMonitor_Factory(contextProvider, settingsRepositoryProvider, detectionRepositoryProvider, timeProviderProvider);
  }

  public static MediaSessionMonitor newInstance(Context context,
      SettingsRepository settingsRepository, DetectionRepository detectionRepository,
      TimeProvider timeProvider) {
    // The argument order follows the monitor's constructor, which places settings second, whereas
    // DetectionCoordinator takes settings last.
    return new MediaSessionMonitor(context, settingsRepository, detectionRepository, timeProvider);
  }
}
