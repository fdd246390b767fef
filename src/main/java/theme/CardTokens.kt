package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/** The colours of a campaign card: the drive's plain surface with its high-contrast text. */
val CardBackground: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colors.plain

val CardForeground: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colors.textHigh
