package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/** Text and error colours of the charging-station detail, taken from the current theme. */
val TextColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colors.textHigh

val ErrorColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colors.error
