/*
 * Wraps KeyModule's constant flag in a Dagger Factory. create always returns the single holder
 * instance, and get boxes the boolean from provide, which forwards to KeyModule.provide.
 */
package sh.dispro.tv.ui.screens.detail;

import dagger.internal.Factory;

public final class MediaDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MediaDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MediaDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is created on first access through create, and class loading guarantees
   * that only one is made.
   */
  private static final class InstanceHolder {
    static final MediaDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MediaDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
