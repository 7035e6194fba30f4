/*
 * Registers AppViewModel in Hilt's ViewModel multibindings under a lazy class key, which names the
 * class as a string. BindsModule maps that key to the injected AppViewModel, and KeyModule adds
 * the same key to the key set.
 */
package sh.dispro.tv.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppViewModel_HiltModules {
  private AppViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(AppViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AppViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @LazyClassKey(AppViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is always true, because only the key's presence in the key set is used.
      return true;
    }
  }
}
