package sh.dispro.tv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * App-specific brand colors that M3's ColorScheme has no slot for: the cyan/violet accents,
 * success green, the 2-tone border tiers and muted/faint text.
 */
data class BrandPalette(
    val isDark: Boolean,
    val cyan: Color,
    val violet: Color,
    val success: Color,
    val line: Color,
    val lineStrong: Color,
    val muted: Color,
    val faint: Color,
)
