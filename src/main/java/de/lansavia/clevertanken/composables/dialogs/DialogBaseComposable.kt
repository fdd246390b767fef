/*
 * Builds the app's dialog layouts in Compose, from a themed rounded box up to a titled dialog with
 * a scrollable body and action buttons. BaseDialog draws the background, inner padding, fixed
 * width and minimum height. StandardDialogComposable places a centred title, the caller's content
 * and a button area inside that box. The message overload wraps a string in a styled Text, and the
 * OK variant passes a single button whose click runs the optional callback. Each layer hands its
 * modifier down, so a caller's modifier ends up on the BaseDialog box.
 */
package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.composables.base.CleverTankenActionButton
import de.lansavia.clevertanken.R
import theme.AppTheme
import theme.dialogCornerRadius
import theme.dialogMinHeight
import theme.dialogPadding
import theme.dialogWidth

@Composable
fun BaseDialog(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {

    // Background comes before padding, so the padding sits inside the coloured shape. Width is
    // fixed, but height only has a floor, so taller content makes the box grow.
    Box(
        modifier = modifier
            .background(
                AppTheme.colors.background,
                RoundedCornerShape(dialogCornerRadius),
            )
            .padding(dialogPadding)
            .width(dialogWidth)
            .heightIn(min = dialogMinHeight),
    ) {
        content()
    }
}


@Composable
fun StandardDialogComposable(
    title: String,
    modifier: Modifier = Modifier,
    actions: List<DialogButton> = listOf(),
    content: @Composable () -> Unit,
) {

    BaseDialog(
        modifier
    ) {

        Column(
            Modifier.padding(4.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Text(
                title,
                style = AppTheme.typography.h5.copy(
                    lineBreak = LineBreak.Heading,
                    hyphens = Hyphens.Auto
                ),
                color = AppTheme.colors.textHigh,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(12.dp))

            // weight(1f, false) lets the body shrink to the space left when the column's height is
            // limited. The title and buttons stay visible and the body scrolls. Short content
            // keeps its own height because fill is false.
            Box(modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .weight(1f, false)) {
                content()
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Takes a modifier so the same button loop can serve the Column, which passes a plain
            // Modifier, and the Row, which passes a weight. widthIn adds a 150dp minimum on top of
            // that modifier.
            val dialogButtonsContent: @Composable (Modifier) -> Unit = { modifier ->
                actions.forEach {
                    val text = it.text
                    val icon = it.icon
                    // Comparing with true gives false for a null flag, so a button without these
                    // flags set is neither off nor pressed.
                    val isLoading = it.isLoading == true
                    val highlighted = it.highlighted == true
                    val textColor = AppTheme.colors.fixedInverted
                    val widthIn = modifier.widthIn(min = 150.dp)
                    val padding = PaddingValues(4.dp)

                    CleverTankenActionButton(
                        text,
                        {
                            // With a null onClick the safe call makes the press do nothing.
                            it.onClick?.invoke()
                        },
                        widthIn,
                        secondaryColor = textColor,
                        iconResId = icon,
                        off = isLoading,
                        pressed = highlighted,
                        paddingSettings = padding
                    )
                }
            }

            // Three or more buttons are stacked, fewer share one row
            if(actions.size >= 3) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The buttons get no weight here and are aligned to the end edge, one under
                    // another with 4dp between them.
                    dialogButtonsContent(Modifier)
                }
            }
            else {
                // Zero actions also land here and give an empty row, so the 12dp spacer above it
                // still shows.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                    // Each button gets weight 1, so two buttons split the row evenly after the 4dp
                    // gap.
                    dialogButtonsContent(Modifier.weight(1f))

                }
            }
        }
    }
}

@Composable
fun StandardDialogComposable(
    title : String,
    message : String,
    modifier: Modifier = Modifier,
    actions: List<DialogButton> = listOf()
) {
    // The trailing lambda resolves to the content overload and passes the message as the
    // scrollable body.
    StandardDialogComposable(title, modifier, actions) {
        Text(message,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body1.copy(
                lineBreak = LineBreak.Heading,
                hyphens = Hyphens.Auto
            ),
            color = AppTheme.colors.textMedium
        )
    }
}

@Composable
fun StandardOKDialogComposable(
    title : String,
    message : String,
    modifier: Modifier = Modifier,
    okCallback : (() -> Unit)? = null
) {

    // A null okCallback still gives an OK button, but pressing it does nothing.
    StandardDialogComposable(title, message, modifier, actions = listOf(
        DialogButton(stringResource(R.string.ok), onClick = okCallback)
    ))
}
