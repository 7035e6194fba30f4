/*
 * Declares the single hook that injects a MediaNotificationListener's dependencies.
 */
package sh.dispro.tv.detection;

public interface MediaNotificationListener_GeneratedInjector {
  void injectMediaNotificationListener(MediaNotificationListener mediaNotificationListener);
}
