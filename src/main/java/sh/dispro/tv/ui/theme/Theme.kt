/*
 * Builds the TV app's Material 3 theme from the BrandColors constants. Two color schemes map brand
 * colors onto Material roles, and a shape set uses small corner radii. A BrandPalette is exposed
 * through a static composition local. TvDisproTheme turns ThemeMode into a single dark flag and
 * uses that one flag to choose both the ColorScheme and the BrandPalette, so the two always agree.
 * Content reads Material roles through MaterialTheme and extra brand colors through
 * LocalBrandPalette.current.
 */
package sh.dispro.tv.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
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
    primary = BrandColors.Cyan,
    onPrimary = BrandColors.Background,
    primaryContainer = BrandColors.SurfaceRaised,
    onPrimaryContainer = BrandColors.Cyan,

    secondary = BrandColors.Violet,
    onSecondary = BrandColors.Background,
    secondaryContainer = BrandColors.SurfaceRaised,
    onSecondaryContainer = BrandColors.Violet,

    tertiary = BrandColors.Success,
    onTertiary = BrandColors.Background,

    background = BrandColors.Background,
    onBackground = BrandColors.Text,

    surface = BrandColors.Surface,
    onSurface = BrandColors.Text,
    surfaceVariant = BrandColors.SurfaceRaised,
    onSurfaceVariant = BrandColors.TextMuted,

    surfaceContainerLowest = BrandColors.Background,
    surfaceContainerLow = BrandColors.Background,
    surfaceContainer = BrandColors.Surface,
    surfaceContainerHigh = BrandColors.SurfaceRaised,
    surfaceContainerHighest = BrandColors.SurfaceRaised,

    outline = BrandColors.Line,
    outlineVariant = BrandColors.Line,
    scrim = BrandColors.Background,

    error = BrandColors.ErrorDark,
    onError = BrandColors.Background,
)

/**
 * Every lighter surface role (surfaceVariant and surfaceContainer through surfaceContainerHighest)
 * collapses to LightSurface, and the two lowest containers use LightBackground. Unlike the dark
 * scheme, scrim uses LightText rather than the background color.
 */
private val LightScheme = lightColorScheme(
    primary = BrandColors.LightCyan,
    onPrimary = BrandColors.LightBackground,
    primaryContainer = BrandColors.LightSurface,
    onPrimaryContainer = BrandColors.LightCyan,

    secondary = BrandColors.LightViolet,
    onSecondary = BrandColors.LightBackground,
    secondaryContainer = BrandColors.LightSurface,
    onSecondaryContainer = BrandColors.LightViolet,

    tertiary = BrandColors.LightSuccess,
    onTertiary = BrandColors.LightBackground,

    background = BrandColors.LightBackground,
    onBackground = BrandColors.LightText,

    surface = BrandColors.LightSurface,
    onSurface = BrandColors.LightText,
    surfaceVariant = BrandColors.LightSurface,
    onSurfaceVariant = BrandColors.LightTextMuted,

    surfaceContainerLowest = BrandColors.LightBackground,
    surfaceContainerLow = BrandColors.LightBackground,
    surfaceContainer = BrandColors.LightSurface,
    surfaceContainerHigh = BrandColors.LightSurface,
    surfaceContainerHighest = BrandColors.LightSurface,

    outline = BrandColors.LightLine,
    outlineVariant = BrandColors.LightLine,
    scrim = BrandColors.LightText,

    error = BrandColors.ErrorLight,
    onError = BrandColors.LightBackground,
)

// TV shapes — small corner radii.
private val TvShapes = Shapes(
    extraSmall = RoundedCornerShape(2.dp),
    small = RoundedCornerShape(3.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(6.dp),
    extraLarge = RoundedCornerShape(8.dp),
)

// Falls back to the dark palette when no theme provides one.
val LocalBrandPalette = staticCompositionLocalOf {
    // This default matches the dark branch of TvDisproTheme field for field, so changing one
    // without the other makes composables outside the theme render differently from themed dark
    // content. Because the local is static, a new provided value recomposes the whole subtree
    // below the provider.
    BrandPalette(
        isDark = true,
        cyan = BrandColors.Cyan,
        violet = BrandColors.Violet,
        success = BrandColors.Success,
        line = BrandColors.Line,
        lineStrong = BrandColors.LineStrong,
        muted = BrandColors.TextMuted,
        faint = BrandColors.TextFaint,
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
    // Each mode resolves to one Boolean, which drives both scheme and palette.
    val isDark = when (themeMode) {
        // SYSTEM is read during composition, so a system dark-mode change reaches here only when
        // this composable recomposes. For example, SYSTEM on a device in dark mode gives isDark =
        // true, which selects DarkScheme and the Cyan/Violet palette.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
    }
    // The palette is rebuilt on every recomposition of this function rather than being cached.
    val palette = if (isDark) {
        BrandPalette(
            isDark = true,
            cyan = BrandColors.Cyan,
            violet = BrandColors.Violet,
            success = BrandColors.Success,
            line = BrandColors.Line,
            lineStrong = BrandColors.LineStrong,
            muted = BrandColors.TextMuted,
            faint = BrandColors.TextFaint,
        )
    } else {
        // Each field takes the Light counterpart of the dark branch, and isDark = false lets
        // consumers branch on the mode without comparing colors.
        BrandPalette(
            isDark = false,
            cyan = BrandColors.LightCyan,
            violet = BrandColors.LightViolet,
            success = BrandColors.LightSuccess,
            line = BrandColors.LightLine,
            lineStrong = BrandColors.LightLineStrong,
            muted = BrandColors.LightTextMuted,
            faint = BrandColors.LightTextFaint,
        )
    }
    // The palette is provided outside MaterialTheme, so content sees both the palette and the
    // color scheme from the same isDark value.
    CompositionLocalProvider(LocalBrandPalette provides palette) {
        // Shapes and typography stay fixed in both modes; only colorScheme follows isDark.
        MaterialTheme(
            colorScheme = if (isDark) DarkScheme else LightScheme,
            shapes = TvShapes,
            typography = tvTypography,
            content = content,
        )
    }
}
