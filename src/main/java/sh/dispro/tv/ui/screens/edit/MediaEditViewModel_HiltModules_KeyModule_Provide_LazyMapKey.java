package sh.dispro.tv.ui.screens.edit;

/**
 * A class to expose the LazyClassKey annotation value as a string.
 */
public final class MediaEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The key value, the ViewModel's canonical class name.
   */
  public static String lazyClassKeyName = "sh.dispro.tv.ui.screens.edit.MediaEditViewModel";

  /**
   * Holds the target class type that was present in the source.
   */
  static MediaEditViewModel keepFieldType;
}
