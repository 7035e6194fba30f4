package sh.dispro.tv.ui;

public final class AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Fully qualified name of AppViewModel, which is the string form of the BindsModule map key.
   */
  public static String lazyClassKeyName = "sh.dispro.tv.ui.AppViewModel";

  static AppViewModel keepFieldType;
}
