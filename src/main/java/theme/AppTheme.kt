package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import app.theme.CleverTankenTypography
import app.theme.Colors
import app.theme.ThemeInfo
import app.theme.localColors
import app.theme.localDarkTheme
import app.theme.localTypography

/** The values the nearest CleverTankenTheme provides, read from composables. */
object AppTheme {
    val colors: Colors
        @Composable @ReadOnlyComposable get() = localColors.current

    val typography: CleverTankenTypography
        @Composable @ReadOnlyComposable get() = localTypography.current

    val themeMode: ThemeInfo
        @Composable @ReadOnlyComposable get() = localDarkTheme.current
}
