package de.lansavia.clevertanken.composables.base

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import theme.AppTheme

/**
 * Material switch in the theme's track colours. Without onCheckedChange the switch only displays
 * its state.
 */
@Composable
fun CleverTankenSwitch(
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    enabled: Boolean = true,
    checkedTrackColor: Color = AppTheme.colors.primary,
    uncheckedTrackColor: Color = AppTheme.colors.neutral,
    uncheckedBorderColor: Color = AppTheme.colors.border,
) {
    val colors = SwitchDefaults.colors().copy(
        checkedThumbColor = Color.White,
        checkedTrackColor = checkedTrackColor,
        checkedBorderColor = checkedTrackColor,
        uncheckedThumbColor = Color.White,
        uncheckedTrackColor = uncheckedTrackColor,
        uncheckedBorderColor = uncheckedBorderColor,
    )
    Switch(checked, onCheckedChange, modifier, enabled = enabled, colors = colors)
}
