/*
 * Supplies DetectionCoordinator objects to Dagger from an Android Context, a MediaSessionMonitor,
 * a DetectionRepository and the settings repository. create stores the four providers, and get
 * resolves one value from each. It hands them to newInstance, which calls the coordinator's
 * constructor.
 */
package sh.dispro.tv.detection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.data.prefs.SettingsRepository;

public final class DetectionCoordinator_Factory implements Factory<DetectionCoordinator> {
  private final Provider<Context> contextProvider;

  private final Provider<MediaSessionMonitor> monitorProvider;

  private final Provider<DetectionRepository> detectionRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Private, leaving create as the single entry point; nothing is resolved at construction time.
   */
  private DetectionCoordinator_Factory(Provider<Context> contextProvider,
      Provider<MediaSessionMonitor> monitorProvider,
      Provider<DetectionRepository> detectionRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.monitorProvider = monitorProvider;
    this.detectionRepositoryProvider = detectionRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public DetectionCoordinator get() {
    // Each call resolves the context, monitor, repository and settings in that order and returns a
    // fresh coordinator; whether the dependencies themselves are shared depends on how their
    // providers are bound.
    return newInstance(contextProvider.get(), monitorProvider.get(), detectionRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static DetectionCoordinator_Factory create(Provider<Context> contextProvider,
      Provider<MediaSessionMonitor> monitorProvider,
      Provider<DetectionRepository> detectionRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new DetectionCoordinator_Factory(contextProvider, monitorProvider, detectionRepositoryProvider, settingsRepositoryProvider);
  }

  public static DetectionCoordinator newInstance(Context context, MediaSessionMonitor monitor,
      DetectionRepository detectionRepository, SettingsRepository settingsRepository) {
    // Entry point for callers that already hold all four dependencies; the argument order follows
    // the coordinator constructor.
    return new DetectionCoordinator(context, monitor, detectionRepository, settingsRepository);
  }
}
