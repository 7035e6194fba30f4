package sh.dispro.tv.ui.screens.home;

/**
 * A class to expose the LazyClassKey annotation value as a string.
 */
public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The key value, the ViewModel's canonical class name.
   */
  public static String lazyClassKeyName = "sh.dispro.tv.ui.screens.home.HomeViewModel";

  /**
   * Holds the target class type that was present in the source.
   */
  static HomeViewModel keepFieldType;
}
