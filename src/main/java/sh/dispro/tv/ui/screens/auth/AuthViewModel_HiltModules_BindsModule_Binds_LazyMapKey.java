package sh.dispro.tv.ui.screens.auth;

public final class AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Fully qualified AuthViewModel name, the string that stands in for the class in the BindsModule
   * map key.
   */
  public static String lazyClassKeyName = "sh.dispro.tv.ui.screens.auth.AuthViewModel";

  static AuthViewModel keepFieldType;
}
