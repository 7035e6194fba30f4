package sh.dispro.tv.ui.theme

import androidx.compose.material3.Typography

/** Échelle typographique Material 3 de la cible TV. */
val tvTypography = Typography()
