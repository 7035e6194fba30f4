/*
 * Holds fixed colors in Compose's ARGB Long form, grouped into dark-theme and light-theme sets.
 * Every value starts with an FF alpha byte, so all of them are fully opaque.
 */
package sh.dispro.tv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Raw brand color tokens for the dark and light themes.
 */
object BrandColors {
    // Dark base (background / surface / raised / line / lineStrong).
    val Background = Color(0xFF0A0A0A)
    /**
     * The dark surfaces get lighter from Background through SurfaceRaised, so each raised layer is
     * separated from the one below by brightness alone.
     */
    val Surface = Color(0xFF101010)
    val SurfaceRaised = Color(0xFF161616)
    val Line = Color(0xFF232323)
    val LineStrong = Color(0xFF3A3A3A)

    // Dark text (normal / muted / faint).
    val Text = Color(0xFFEDEDED)
    val TextMuted = Color(0xFF8F8F8F)
    val TextFaint = Color(0xFF5C5C5C)

    // Dark accents (cyan / violet / success).
    val Cyan = Color(0xFF22D3EE)
    val Violet = Color(0xFFA78BFA)
    val Success = Color(0xFF34D399)

    // Light base (background / surface / line / lineStrong).
    val LightBackground = Color(0xFFFFFFFF)
    val LightSurface = Color(0xFFF7F7F7)
    val LightLine = Color(0xFFE4E4E4)
    val LightLineStrong = Color(0xFFC8C8C8)

    // Light text (normal / muted / faint).
    val LightText = Color(0xFF111111)
    val LightTextMuted = Color(0xFF666666)
    val LightTextFaint = Color(0xFFA0A0A0)

    // Light accents (cyan / violet / success) and the error colors.
    val LightCyan = Color(0xFF0E7490)
    val LightViolet = Color(0xFF6D28D9)
    val LightSuccess = Color(0xFF059669)
    val ErrorDark = Color(0xFFF87171)
    val ErrorLight = Color(0xFFB91C1C)
}
