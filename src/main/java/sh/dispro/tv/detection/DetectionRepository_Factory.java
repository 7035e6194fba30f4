/*
 * Assembles DetectionRepository objects for Dagger from eight dependencies: three DAOs for media,
 * episodes and media matches, the progress and settings repositories, a DetectionAutoImporter, a
 * DetectionPresenceReporter and a time source. create stores the eight providers, and get resolves
 * each once per call. The values go to newInstance, which runs the repository's constructor.
 * Building a repository therefore also requests an auto-importer and a presence reporter from
 * their providers, so whatever those two need must be resolvable as well.
 */
package sh.dispro.tv.detection;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.core.time.TimeProvider;
import sh.dispro.tv.data.db.dao.EpisodeDao;
import sh.dispro.tv.data.db.dao.MediaDao;
import sh.dispro.tv.data.db.dao.MediaMatchDao;
import sh.dispro.tv.data.prefs.SettingsRepository;
import sh.dispro.tv.data.repository.ProgressRepository;

public final class DetectionRepository_Factory implements Factory<DetectionRepository> {
  private final Provider<MediaDao> mediaDaoProvider;

  private final Provider<EpisodeDao> episodeDaoProvider;

  private final Provider<MediaMatchDao> matchDaoProvider;

  private final Provider<ProgressRepository> progressRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * The importer and reporter arrive as providers like every other dependency, so this factory
   * needs no knowledge of what they themselves depend on.
   */
  private final Provider<DetectionAutoImporter> autoImporterProvider;

  private final Provider<DetectionPresenceReporter> presenceReporterProvider;

  private final Provider<TimeProvider> timeProviderProvider;

  private DetectionRepository_Factory(Provider<MediaDao> mediaDaoProvider,
      Provider<EpisodeDao> episodeDaoProvider, Provider<MediaMatchDao> matchDaoProvider,
      Provider<ProgressRepository> progressRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<DetectionAutoImporter> autoImporterProvider,
      Provider<DetectionPresenceReporter> presenceReporterProvider,
      Provider<TimeProvider> timeProviderProvider) {
    this.mediaDaoProvider = mediaDaoProvider;
    this.episodeDaoProvider = episodeDaoProvider;
    this.matchDaoProvider = matchDaoProvider;
    this.progressRepositoryProvider = progressRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.autoImporterProvider = autoImporterProvider;
    this.presenceReporterProvider = presenceReporterProvider;
    this.timeProviderProvider = timeProviderProvider;
  }

  @Override
  public DetectionRepository get() {
    // All eight providers are queried in parameter order, DAOs first and the time source last; the
    // result is a new repository on each call, even when a provider hands back a shared object.
    return newInstance(mediaDaoProvider.get(), episodeDaoProvider.get(), matchDaoProvider.get(), progressRepositoryProvider.get(), settingsRepositoryProvider.get(), autoImporterProvider.get(), presenceReporterProvider.get(), timeProviderProvider.get());
  }

  public static DetectionRepository_Factory create(Provider<MediaDao> mediaDaoProvider,
      Provider<EpisodeDao> episodeDaoProvider, Provider<MediaMatchDao> matchDaoProvider,
      Provider<ProgressRepository> progressRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<DetectionAutoImporter> autoImporterProvider,
      Provider<DetectionPresenceReporter> presenceReporterProvider,
      Provider<TimeProvider> timeProviderProvider) {
    return new DetectionRepository_Factory(mediaDaoProvider, episodeDaoProvider, matchDaoProvider, progressRepositoryProvider, settingsRepositoryProvider, autoImporterProvider, presenceReporterProvider, timeProviderProvider);
  }

  public static DetectionRepository newInstance(MediaDao mediaDao, EpisodeDao episodeDao,
      MediaMatchDao matchDao, ProgressRepository progressRepository,
      SettingsRepository settingsRepository, DetectionAutoImporter autoImporter,
      DetectionPresenceReporter presenceReporter, TimeProvider timeProvider) {
    // Lets callers that already hold all eight dependencies build a repository without any
    // providers.
    return new DetectionRepository(mediaDao, episodeDao, matchDao, progressRepository, settingsRepository, autoImporter, presenceReporter, timeProvider);
  }
}
