package sh.dispro.tv.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

/**
 * Color schemes, shapes and brand palette for the TV target.
 *
 * Both a dark and a light scheme are defined; [TvDisproTheme] picks one
 * based on the requested [ThemeMode].
 */

private val DarkScheme = darkColorScheme(
    primary = BrandColors.cyan,
    onPrimary = BrandColors.background,
    primaryContainer = BrandColors.surfaceRaised,
    onPrimaryContainer = BrandColors.cyan,

    secondary = BrandColors.violet,
    onSecondary = BrandColors.background,
    secondaryContainer = BrandColors.surfaceRaised,
    onSecondaryContainer = BrandColors.violet,

    tertiary = BrandColors.success,
    onTertiary = BrandColors.background,

    background = BrandColors.background,
    onBackground = BrandColors.text,

    surface = BrandColors.surface,
    onSurface = BrandColors.text,
    surfaceVariant = BrandColors.surfaceRaised,
    onSurfaceVariant = BrandColors.textMuted,

    surfaceContainerLowest = BrandColors.background,
    surfaceContainerLow = BrandColors.background,
    surfaceContainer = BrandColors.surface,
    surfaceContainerHigh = BrandColors.surfaceRaised,
    surfaceContainerHighest = BrandColors.surfaceRaised,

    outline = BrandColors.line,
    outlineVariant = BrandColors.line,
    scrim = BrandColors.background,

    error = BrandColors.errorDark,
    onError = BrandColors.background,
)

private val LightScheme = lightColorScheme(
    primary = BrandColors.lightCyan,
    onPrimary = BrandColors.lightBackground,
    primaryContainer = BrandColors.lightSurface,
    onPrimaryContainer = BrandColors.lightCyan,

    secondary = BrandColors.lightViolet,
    onSecondary = BrandColors.lightBackground,
    secondaryContainer = BrandColors.lightSurface,
    onSecondaryContainer = BrandColors.lightViolet,

    tertiary = BrandColors.lightSuccess,
    onTertiary = BrandColors.lightBackground,

    background = BrandColors.lightBackground,
    onBackground = BrandColors.lightText,

    surface = BrandColors.lightSurface,
    onSurface = BrandColors.lightText,
    surfaceVariant = BrandColors.lightSurface,
    onSurfaceVariant = BrandColors.lightTextMuted,

    surfaceContainerLowest = BrandColors.lightBackground,
    surfaceContainerLow = BrandColors.lightBackground,
    surfaceContainer = BrandColors.lightSurface,
    surfaceContainerHigh = BrandColors.lightSurface,
    surfaceContainerHighest = BrandColors.lightSurface,

    outline = BrandColors.lightLine,
    outlineVariant = BrandColors.lightLine,
    scrim = BrandColors.lightText,

    error = BrandColors.errorLight,
    onError = BrandColors.lightBackground,
)

// TV shapes — small corner radii.
private val TvShapes = Shapes(
    extraSmall = androidx.compose.foundation.shape.RoundedCornerShape(2.dp),
    small = androidx.compose.foundation.shape.RoundedCornerShape(3.dp),
    medium = androidx.compose.foundation.shape.RoundedCornerShape(4.dp),
    large = androidx.compose.foundation.shape.RoundedCornerShape(6.dp),
    extraLarge = androidx.compose.foundation.shape.RoundedCornerShape(8.dp),
)

// Falls back to the dark palette when no theme provides one.
val LocalBrandPalette = staticCompositionLocalOf {
    BrandPalette(
        isDark = true,
        cyan = BrandColors.cyan,
        violet = BrandColors.violet,
        success = BrandColors.success,
        line = BrandColors.line,
        lineStrong = BrandColors.lineStrong,
        inkDim = BrandColors.textMuted,
        ink3 = BrandColors.textFaint,
    )
}

/**
 * Top-level Compose theme wrapper for the TV app. Picks the dark/light
 * [ColorScheme] from [themeMode] (following the system setting by default)
 * and provides the matching [BrandPalette] through [LocalBrandPalette].
 */
@Composable
fun TvDisproTheme(
    themeMode: ThemeMode = ThemeMode.SYSTEM,
    content: @Composable () -> Unit,
) {
    val isDark = when (themeMode) {
        ThemeMode.SYSTEM -> androidx.compose.foundation.isSystemInDarkTheme()
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
    }
    val palette = if (isDark) {
        BrandPalette(
            isDark = true,
            cyan = BrandColors.cyan,
            violet = BrandColors.violet,
            success = BrandColors.success,
            line = BrandColors.line,
            lineStrong = BrandColors.lineStrong,
            inkDim = BrandColors.textMuted,
            ink3 = BrandColors.textFaint,
        )
    } else {
        BrandPalette(
            isDark = false,
            cyan = BrandColors.lightCyan,
            violet = BrandColors.lightViolet,
            success = BrandColors.lightSuccess,
            line = BrandColors.lightLine,
            lineStrong = BrandColors.lightLineStrong,
            inkDim = BrandColors.lightTextMuted,
            ink3 = BrandColors.lightTextFaint,
        )
    }
    CompositionLocalProvider(LocalBrandPalette provides palette) {
        MaterialTheme(
            colorScheme = if (isDark) DarkScheme else LightScheme,
            shapes = TvShapes,
            typography = tvTypography,
            content = content,
        )
    }
}
