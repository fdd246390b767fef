package app.theme

import androidx.compose.ui.unit.Dp

/** The spacings CleverTankenTheme provides. */
class Dimens(val microSpacing: Dp, val smallSpacing: Dp)
