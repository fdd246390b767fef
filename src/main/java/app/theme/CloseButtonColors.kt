package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import theme.AppTheme

/** Background of a dialog screen's close button: the drive palette's background. */
val closeButtonBackground: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colors.background
