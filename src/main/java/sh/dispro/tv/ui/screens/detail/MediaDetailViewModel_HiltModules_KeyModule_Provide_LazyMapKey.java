package sh.dispro.tv.ui.screens.detail;

public final class MediaDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Key string for KeyModule's MediaDetailViewModel entry, identical to the BindsModule holder's
   * name.
   */
  public static String lazyClassKeyName = "sh.dispro.tv.ui.screens.detail.MediaDetailViewModel";

  static MediaDetailViewModel keepFieldType;
}
