/*
 * Fills a MediaNotificationListener's coordinator field from a DetectionCoordinator provider.
 * create wraps the provider, and injectMembers pulls one coordinator and assigns it through
 * injectCoordinator.
 */
package sh.dispro.tv.detection;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MediaNotificationListener_MembersInjector implements MembersInjector<MediaNotificationListener> {
  private final Provider<DetectionCoordinator> coordinatorProvider;

  private MediaNotificationListener_MembersInjector(
      Provider<DetectionCoordinator> coordinatorProvider) {
    this.coordinatorProvider = coordinatorProvider;
  }

  @Override
  public void injectMembers(MediaNotificationListener instance) {
    injectCoordinator(instance, coordinatorProvider.get());
  }

  public static MembersInjector<MediaNotificationListener> create(
      Provider<DetectionCoordinator> coordinatorProvider) {
    return new MediaNotificationListener_MembersInjector(coordinatorProvider);
  }

  public static void injectCoordinator(MediaNotificationListener instance,
      DetectionCoordinator coordinator) {
    // This is a direct field write, so the listener's coordinator field must be visible within
    // this package, and the listener cannot rely on it before injection runs.
    instance.coordinator = coordinator;
  }
}
