/*
 * Wraps MediaEditViewModel_HiltModules.KeyModule.provide in a Factory of Boolean so Dagger can
 * call it, returning true on each get. Every create call returns the single instance that the
 * nested holder class builds on first access.
 */
package sh.dispro.tv.ui.screens.edit;

import dagger.internal.Factory;

public final class MediaEditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MediaEditViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MediaEditViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MediaEditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MediaEditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
