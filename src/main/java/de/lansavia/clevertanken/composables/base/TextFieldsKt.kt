/*
 * Draws a themed, single-line outlined text input whose placeholder is a hint label. EditTextField
 * shows an empty field when value is null, passes label to HintText as the placeholder, and hands
 * each edit to the optional callback. HintText fills any unset font size, style or colour from
 * theme defaults.
 */
package de.lansavia.clevertanken.composables.base

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import theme.SizeG
import theme.TextFieldBorderColor
import theme.TextFieldContainerColor
import theme.AppTheme

/**
 * The field keeps no text of its own, so if onValueChange is null or the caller does not update
 * value, typing leaves the shown text unchanged.
 */
@Composable
fun EditTextField(
  value: String?,
  modifier: Modifier = Modifier,
  label: String? = null,
  onValueChange: ((String) -> Unit)? = null
) {
  // Every indicator state uses TextFieldBorderColor, so the border looks the same when focused,
  // disabled or in error.
  OutlinedTextField(
    value = value ?: "",
    textStyle = AppTheme.typography.body1,
    colors = TextFieldDefaults.colors().copy(
      focusedTextColor = AppTheme.colors.textHigh,
      unfocusedTextColor = AppTheme.colors.textHigh,

      focusedContainerColor = TextFieldContainerColor,
      unfocusedContainerColor = TextFieldContainerColor,

      focusedIndicatorColor = TextFieldBorderColor,
      unfocusedIndicatorColor = TextFieldBorderColor,
      disabledIndicatorColor = TextFieldBorderColor,
      errorIndicatorColor = TextFieldBorderColor,

      unfocusedLabelColor = AppTheme.colors.textHigh,
      focusedLabelColor = AppTheme.colors.textHigh
    ),
    shape = RoundedCornerShape(6.dp),
    singleLine = true,
    placeholder = { HintText(value = label) },
    onValueChange = {
      onValueChange?.invoke(it)
    },
    modifier = modifier
      .fillMaxWidth()
  )
}

@Composable
fun HintText(
  value: String?,
  modifier: Modifier = Modifier,
  style: TextStyle? = null,
  fontSize: TextUnit? = null,
  color: Color? = null,
) {
  // A null value emits nothing, so a field without a label has no placeholder.
  value?.let {
    Text(
      fontSize = fontSize ?: SizeG,
      text = it,
      modifier = modifier,
      // Without an explicit colour the theme text colour is blended 30 % toward Color.g
      color = color ?: lerp(AppTheme.colors.textHigh,
        Color.LightGray, 0.3f),
      style = style ?: AppTheme.typography.body1,
    )
  }
}
