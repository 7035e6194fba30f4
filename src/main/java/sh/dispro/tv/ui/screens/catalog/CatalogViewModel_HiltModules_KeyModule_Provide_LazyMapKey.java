package sh.dispro.tv.ui.screens.catalog;

public final class CatalogViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Key string for KeyModule's CatalogViewModel entry, the same as the name in the BindsModule
   * holder.
   */
  public static String lazyClassKeyName = "sh.dispro.tv.ui.screens.catalog.CatalogViewModel";

  static CatalogViewModel keepFieldType;
}
