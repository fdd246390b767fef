package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.Dp
import app.theme.ThemeColors
import app.theme.ThemeDimens
import app.theme.ThemeSizes

/** Fixed colours and sizes that composables use beside the drive palette. */
val ButtonContainerColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colors.primary

val ButtonContentColor: Color
    @Composable @ReadOnlyComposable get() = AppTheme.colors.fixedInverted

val FabContainerColor = Color(ThemeColors.commonAccent.toULong())

val BoxOverlayColor = Color(ThemeColors.secondaryShadowLight.toULong())

val TextFieldContainerColor = Color(ThemeColors.combustorPlainLight.toULong())

val TextFieldBorderColor = Color(ThemeColors.combustorFixedMedium.toULong())

val SizeG: TextUnit = Float.fromBits(ThemeSizes.getSizeG().toInt()).sp

val SegmentFontSize: TextUnit = Float.fromBits(ThemeSizes.getSizeH().toInt()).sp

val boldFontWeight = FontWeight(ThemeSizes.getWeightP())

val dialogCornerRadius = Dp(ThemeDimens.getDialogCornerRadius())

val dialogPadding = Dp(ThemeDimens.getDialogPadding())

val dialogWidth = Dp(ThemeDimens.getDialogWidth())

val dialogMinHeight = Dp(ThemeDimens.getDialogMinHeight())
