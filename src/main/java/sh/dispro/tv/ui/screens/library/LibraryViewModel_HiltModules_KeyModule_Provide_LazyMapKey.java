package sh.dispro.tv.ui.screens.library;

/**
 * A class to expose the LazyClassKey annotation value as a string.
 */
public final class LibraryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The key value, the ViewModel's canonical class name.
   */
  public static String lazyClassKeyName = "sh.dispro.tv.ui.screens.library.LibraryViewModel";

  /**
   * Holds the target class type that was present in the source.
   */
  static LibraryViewModel keepFieldType;
}
