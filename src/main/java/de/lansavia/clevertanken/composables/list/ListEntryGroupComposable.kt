package de.lansavia.clevertanken.composables.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.R
import theme.AppTheme
import app.theme.ThemeColors

/**
 * Display the group of a list-entry. If [showAsText] is `false`, only a text is displayed,
 * otherwise a single-line text field.
 *
 * While [isDragging] is `true`, the focus is cleared and the text field is disabled.
 *
 * If [text] is `null`, the text shows the default group-text and the text field stays empty.
 *
 * Changes made in the text field are passed to [onTextChanged], if provided.
 *
 * If [requestFocus] is set to `true`, the text field requests the focus once it is shown.
 */
@Composable
fun ListEntryGroupComposable(
    text: String?,
    showAsText: Boolean,
    isDragging: Boolean,
    modifier: Modifier = Modifier,
    onTextChanged: ((String) -> Unit)? = null,
    requestFocus: Boolean = false
) {
    val focusManager = LocalFocusManager.current

    // Keyed on isDragging, so this restarts on every change. Only the switch to true clears focus.
    // Force clears it even if the focused field would keep it.
    LaunchedEffect(isDragging) {
        if (isDragging) {
            // Clear the focus when there is a dragging active.
            focusManager.clearFocus(force = true)
        }
    }
    Row(
        modifier = modifier
            .padding(
                top = 2.dp,
                bottom = 2.dp,
            )
            .fillMaxWidth()
    ) {
        // Despite its name, showAsText being true selects the editable field.
        if (!showAsText) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterVertically)
                    .padding(top = 16.dp)
            ) {
                // A null text falls back to the default group name here, while the text field
                // shows an empty value instead.
                Text(
                    text = text ?: stringResource(R.string.default_group_name),
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colors.textHigh,
                    textAlign = TextAlign.Left,
                    style = AppTheme.typography.subtitle2,
                )
            }
        } else {
            // Remembered so the same requester survives recomposition. It only exists while the
            // text field branch is shown.
            val textFieldRequester = remember { FocusRequester() }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
            ) {
                // Text and label colors are the same focused and unfocused, so gaining focus
                // changes no color.
                val colors = TextFieldDefaults.colors().copy(
                    focusedTextColor = AppTheme.colors.textHigh,
                    unfocusedTextColor = AppTheme.colors.textHigh,
                    focusedContainerColor = AppTheme.colors.background,
                    unfocusedContainerColor = AppTheme.colors.background,
                    focusedIndicatorColor = AppTheme.colors.primary,
                    unfocusedIndicatorColor = AppTheme.colors.primary,
                    disabledIndicatorColor = AppTheme.colors.primary,
                    errorIndicatorColor = AppTheme.colors.primary,
                    unfocusedLabelColor = AppTheme.colors.textHigh,
                    focusedLabelColor = AppTheme.colors.textHigh,
                )
                // The value always comes from text. Edits only show if the caller feeds them back
                // through onTextChanged. Without it, typing has no visible effect. A null text
                // leaves the field empty under the default-name label.
                TextField(
                    value = text ?: "",
                    onValueChange = { edited -> onTextChanged?.invoke(edited) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(textFieldRequester)
                        .focusProperties { canFocus = !isDragging },
                    enabled = !isDragging,
                    readOnly = isDragging,
                    textStyle = AppTheme.typography.subtitle2,
                    label = { Text(text = stringResource(R.string.default_group_name)) },
                    singleLine = true,
                    colors = colors,
                )
            }
            // Keyed on Unit, so the request runs once each time this enters composition, not on
            // every recomposition. It runs after the field with the requester is composed.
            if (requestFocus) {
                LaunchedEffect(Unit) {
                    textFieldRequester.requestFocus()
                }
            }
        }
    }
}
