/*
 * Creates SettingsViewModel instances for Dagger from six dependencies: a Context, the settings,
 * backup and media repositories, the media session monitor and the remote account repository.
 * create stores the providers. Every get reads all six afresh and passes them to the constructor
 * in declaration order. newInstance performs only that last step, for callers that hold the
 * objects directly. Because the constructor is private, create is the only way to obtain a
 * factory.
 */
package sh.dispro.tv.ui.screens.settings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.data.backup.BackupRepository;
import sh.dispro.tv.data.prefs.SettingsRepository;
import sh.dispro.tv.data.remote.RemoteAccountRepository;
import sh.dispro.tv.data.repository.MediaRepository;
import sh.dispro.tv.detection.MediaSessionMonitor;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  // The scope of the Context binding decides which Context the view model receives; this factory
  // passes along whatever the provider returns.
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<BackupRepository> backupRepositoryProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<MediaSessionMonitor> mediaSessionMonitorProvider;

  private final Provider<RemoteAccountRepository> remoteAccountProvider;

  private SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<BackupRepository> backupRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<MediaSessionMonitor> mediaSessionMonitorProvider,
      Provider<RemoteAccountRepository> remoteAccountProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.backupRepositoryProvider = backupRepositoryProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.mediaSessionMonitorProvider = mediaSessionMonitorProvider;
    this.remoteAccountProvider = remoteAccountProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Each call performs six provider lookups, in the listed order, and builds one new view model;
    // none of the results are cached between calls.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), backupRepositoryProvider.get(), mediaRepositoryProvider.get(), mediaSessionMonitorProvider.get(), remoteAccountProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<BackupRepository> backupRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<MediaSessionMonitor> mediaSessionMonitorProvider,
      Provider<RemoteAccountRepository> remoteAccountProvider) {
    // No provider is read or checked here; a failing provider shows up only when get is called.
    return new SettingsViewModel_Factory(contextProvider, settingsRepositoryProvider, backupRepositoryProvider, mediaRepositoryProvider, mediaSessionMonitorProvider, remoteAccountProvider);
  }

  public static SettingsViewModel newInstance(Context context, SettingsRepository settingsRepository,
      BackupRepository backupRepository, MediaRepository mediaRepository,
      MediaSessionMonitor mediaSessionMonitor, RemoteAccountRepository remoteAccount) {
    // Arguments go straight to the constructor in the same order, with no other work, so this
    // gives the same result as get once the dependencies are in hand.
    return new SettingsViewModel(context, settingsRepository, backupRepository, mediaRepository, mediaSessionMonitor, remoteAccount);
  }
}
