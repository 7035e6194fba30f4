/*
 * Exposes KeyModule's true flag as a Dagger Factory. create hands out one shared instance, and get
 * boxes the boolean from provide, which delegates to KeyModule.provide.
 */
package sh.dispro.tv.ui.screens.catalog;

import dagger.internal.Factory;

public final class CatalogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CatalogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CatalogViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This nested holder is not initialized until create first reads INSTANCE, so the factory object
   * is built lazily and only once.
   */
  private static final class InstanceHolder {
    static final CatalogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatalogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
