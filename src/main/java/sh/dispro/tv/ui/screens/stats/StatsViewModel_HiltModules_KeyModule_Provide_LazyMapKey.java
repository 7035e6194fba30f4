/*
 * Holds the class name used as StatsViewModel's lazy map key for the key-set entry.
 */
package sh.dispro.tv.ui.screens.stats;

public final class StatsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "sh.dispro.tv.ui.screens.stats.StatsViewModel";

  static StatsViewModel keepFieldType;
}
