/*
 * Holds the class name used as StatsViewModel's lazy map key for the instance binding.
 */
package sh.dispro.tv.ui.screens.stats;

public final class StatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "sh.dispro.tv.ui.screens.stats.StatsViewModel";

  static StatsViewModel keepFieldType;
}
