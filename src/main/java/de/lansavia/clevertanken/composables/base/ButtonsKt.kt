/*
 * Two Material 3 button wrappers that take their colors, sizes and typography from the app theme.
 * The action button picks its container color in a fixed order: explicit primaryColor, then the
 * pressed highlight, then the theme default. Inside a Box it lays out an optional tinted icon and
 * a single-line centered label, plus an optional overlay at the end. The off flag does three
 * things at once: it turns the click into a no-op, draws a centered ProgressMini and fades the row
 * and overlay to 10% opacity. The floating button is a fixed 64 dp circle holding a 28 dp tinted
 * icon.
 */
package de.lansavia.clevertanken.composables.base

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.ButtonContainerColor
import theme.ButtonContentColor
import theme.FabContainerColor
import theme.AppTheme

/**
 * Action button with an optional icon and overlay content.
 * While [off] is set the content is faded, a loading indicator is shown and clicks are ignored.
 */
@Composable
fun CleverTankenActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primaryColor: Color? = null,
    secondaryColor: Color? = null,
    textStyle: TextStyle? = null,
    @DrawableRes iconResId: Int? = null,
    iconSize: Dp = 22.dp,
    off: Boolean = false,
    pressed: Boolean = false,
    bold: Boolean = false,
    paddingSettings: PaddingValues = PaddingValues(16.dp, 4.dp, 16.dp, 4.dp),
    overlay: (@Composable () -> Unit)? = null,
) {
    // Only the container color is replaced, so every other button color keeps the Material
    // default; for example, a null primaryColor with pressed set to true yields
    // highlightBackground.
    val buttonColors = ButtonDefaults.buttonColors().copy(
        containerColor = primaryColor
            ?: if (pressed) AppTheme.colors.highlightBackground else ButtonContainerColor
    )
    // The Button is never disabled, so it keeps its enabled colors while off; only the guard
    // inside this lambda drops the click.
    Button(
        onClick = { if (!off) onClick() },
        modifier = modifier.width(IntrinsicSize.Max).height(42.dp),
        colors = buttonColors,
        contentPadding = paddingSettings,
    ) {
        Box {
            // The indicator is composed before the Row, so the faded row is drawn on top of it.
            if (off) {
                ProgressMini(Modifier.align(Alignment.Center))
            }
            // This 16 dp adds to the paddingSettings default of 16 dp, so by default the content
            // starts 32 dp in from each side.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .alpha(if (off) 0.1f else 1f),
                horizontalArrangement = Arrangement.Absolute.Left,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (iconResId != null) {
                    Image(
                        painter = painterResource(iconResId),
                        contentDescription = text,
                        modifier = Modifier.size(iconSize),
                        colorFilter = ColorFilter.tint(secondaryColor ?: ButtonContentColor),
                    )
                    // The gap is added only together with the icon, so a label without an icon
                    // gets no leading space.
                    Spacer(Modifier.width(8.dp))
                }
                val style = textStyle ?: AppTheme.typography.button1
                Text(
                    text = text,
                    modifier = Modifier.fillMaxWidth(),
                    color = secondaryColor ?: ButtonContentColor,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = if (bold) style.copy(fontWeight = FontWeight.Bold) else style,
                )
            }
            // The overlay is drawn last and pinned to the end, so it sits over the row's trailing
            // edge and fades with the same alpha.
            if (overlay != null) {
                Box(
                    Modifier
                        .align(Alignment.CenterEnd)
                        .alpha(if (off) 0.1f else 1f)
                ) {
                    overlay()
                }
            }
        }
    }
}

/**
 * Round floating action button showing the icon [icon].
 */
@Composable
fun CleverTankenFloatingActionButton(
    @DrawableRes icon: Int,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // contentColor is set, but the Image below applies its own tint of the same color.
    FloatingActionButton(
        onClick = { onClick() },
        modifier = modifier.size(64.dp),
        shape = CircleShape,
        containerColor = FabContainerColor,
        contentColor = AppTheme.colors.fixedInverted,
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = description,
            modifier = Modifier.size(28.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors.fixedInverted),
        )
    }
}
