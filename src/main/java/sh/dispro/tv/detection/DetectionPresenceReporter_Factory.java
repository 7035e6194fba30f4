/*
 * Creates DetectionPresenceReporter objects for Dagger from a remote account repository, the
 * settings repository and a time source. create wraps three providers in a factory, and get takes
 * one value from each to build the reporter through newInstance. newInstance can also be used
 * directly with dependencies already in hand.
 */
package sh.dispro.tv.detection;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.core.time.TimeProvider;
import sh.dispro.tv.data.prefs.SettingsRepository;
import sh.dispro.tv.data.remote.RemoteAccountRepository;

public final class DetectionPresenceReporter_Factory implements Factory<DetectionPresenceReporter> {
  private final Provider<RemoteAccountRepository> remoteAccountProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TimeProvider> timeProviderProvider;

  /**
   * The private constructor keeps create as the single way in.
   */
  private DetectionPresenceReporter_Factory(
      Provider<RemoteAccountRepository> remoteAccountProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeProvider> timeProviderProvider) {
    this.remoteAccountProvider = remoteAccountProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.timeProviderProvider = timeProviderProvider;
  }

  @Override
  public DetectionPresenceReporter get() {
    // A new reporter is constructed on every call; the providers are queried in the order remote
    // account, settings, time.
    return newInstance(remoteAccountProvider.get(), settingsRepositoryProvider.get(), timeProviderProvider.get());
  }

  public static DetectionPresenceReporter_Factory create(
      Provider<RemoteAccountRepository> remoteAccountProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeProvider> timeProviderProvider) {
    return new DetectionPresenceReporter_Factory(remoteAccountProvider, settingsRepositoryProvider, timeProviderProvider);
  }

  public static DetectionPresenceReporter newInstance(RemoteAccountRepository remoteAccount,
      SettingsRepository settingsRepository, TimeProvider timeProvider) {
    return new DetectionPresenceReporter(remoteAccount, settingsRepository, timeProvider);
  }
}
