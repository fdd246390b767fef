package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Text colour of the one-line search summary, taken from the current theme. */
val SummaryTextColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colors.textMedium

/** A font size in sp. */
fun textSize(size: Float): TextUnit = size.sp
