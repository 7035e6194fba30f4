package sh.dispro.tv.ui;

public final class AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Same class name as the BindsModule key holder, because both map entries are keyed on
   * AppViewModel.
   */
  public static String lazyClassKeyName = "sh.dispro.tv.ui.AppViewModel";

  static AppViewModel keepFieldType;
}
