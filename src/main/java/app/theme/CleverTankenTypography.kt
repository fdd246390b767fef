/*
 * Holds the eleven text styles that CleverTankenTheme builds and provides through localTypography;
 * as a data class, instances compare by value.
 */
package app.theme

import androidx.compose.ui.text.TextStyle

data class CleverTankenTypography(
    val subtitle1: TextStyle,
    val subtitle2: TextStyle,
    val body1: TextStyle,
    val body2: TextStyle,
    val h2: TextStyle,
    val h3: TextStyle,
    val h4: TextStyle,
    val h5: TextStyle,
    val h6: TextStyle,
    val button1: TextStyle,
    val button2: TextStyle
)
