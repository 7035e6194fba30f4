/*
 * Adds CatalogViewModel to Hilt's ViewModel multibindings. BindsModule maps a lazy class key
 * naming CatalogViewModel to the injected instance. KeyModule puts that same key with a true flag
 * into the key set, which marks the class as present.
 */
package sh.dispro.tv.ui.screens.catalog;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CatalogViewModel_HiltModules {
  private CatalogViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(CatalogViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CatalogViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @LazyClassKey(CatalogViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true is the only value this entry can hold, because only the key carries
      // meaning.
      return true;
    }
  }
}
