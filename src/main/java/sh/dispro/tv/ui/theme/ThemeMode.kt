package sh.dispro.tv.ui.theme

/**
 * Theme selection: follow the system setting, or force dark or light.
 */
enum class ThemeMode {
    SYSTEM,
    DARK,
    LIGHT,
}
