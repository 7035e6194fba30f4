/*
 * Adds MediaDetailViewModel to Hilt's ViewModel multibindings. BindsModule maps a lazy class key
 * naming MediaDetailViewModel to the injected instance. KeyModule adds that same key, with a true
 * flag, to the key set.
 */
package sh.dispro.tv.ui.screens.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MediaDetailViewModel_HiltModules {
  private MediaDetailViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(MediaDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MediaDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @LazyClassKey(MediaDetailViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true, because the key set is read for which keys exist, not for their values.
      return true;
    }
  }
}
