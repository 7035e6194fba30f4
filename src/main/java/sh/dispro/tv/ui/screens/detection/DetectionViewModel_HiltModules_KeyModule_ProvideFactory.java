/*
 * Wraps KeyModule.provide in a Dagger Factory of Boolean, so every get returns the same true
 * marker. create hands out one shared instance, which the nested holder class builds through JVM
 * class initialization on first access.
 */
package sh.dispro.tv.ui.screens.detection;

import dagger.internal.Factory;

public final class DetectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DetectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DetectionViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DetectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DetectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
