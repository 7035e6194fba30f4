/*
 * Registers StatsViewModel in Hilt's ViewModel multibinding maps under a lazy class key, so it can
 * be built on request. One module binds the instance and the other records the key.
 */
package sh.dispro.tv.ui.screens.stats;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StatsViewModel_HiltModules {
  private StatsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the injected StatsViewModel into the ViewModel map under its class key; Dagger supplies
     * the instance, so no method body is needed.
     */
    @Binds
    @IntoMap
    @LazyClassKey(StatsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(StatsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class key to the key set; the true value only marks membership.
     */
    @Provides
    @IntoMap
    @LazyClassKey(StatsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
