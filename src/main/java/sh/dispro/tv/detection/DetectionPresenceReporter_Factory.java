package sh.dispro.tv.detection;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.core.time.TimeProvider;
import sh.dispro.tv.data.prefs.SettingsRepository;
import sh.dispro.tv.data.remote.RemoteAccountRepository;

public final class DetectionPresenceReporter_Factory implements Factory<DetectionPresenceReporter> {
  private final Provider<RemoteAccountRepository> remoteAccountProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TimeProvider> timeProvider;

  private DetectionPresenceReporter_Factory(
      Provider<RemoteAccountRepository> remoteAccountProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeProvider> timeProvider) {
    this.remoteAccountProvider = remoteAccountProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public DetectionPresenceReporter get() {
    return newInstance(remoteAccountProvider.get(), settingsRepositoryProvider.get(), timeProvider.get());
  }

  public static DetectionPresenceReporter_Factory create(
      Provider<RemoteAccountRepository> remoteAccountProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeProvider> timeProvider) {
    return new DetectionPresenceReporter_Factory(remoteAccountProvider, settingsRepositoryProvider, timeProvider);
  }

  public static DetectionPresenceReporter newInstance(RemoteAccountRepository remoteAccount,
      SettingsRepository settingsRepository, TimeProvider timeProvider) {
    return new DetectionPresenceReporter(remoteAccount, settingsRepository, timeProvider);
  }
}
