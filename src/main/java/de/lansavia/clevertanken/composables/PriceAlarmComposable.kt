/*
 * Lays out a price-alarm card with a title, a description, and a row holding the price selector,
 * an alarm icon and a switch, plus an optional progress overlay on top. All state comes in through
 * parameters and changes leave only through the two callbacks, so the caller must feed the new
 * price and active flag back in to see them shown. Colors switch between light and dark theme
 * variants.
 */
package de.lansavia.clevertanken.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.composables.base.CleverTankenSwitch
import de.lansavia.clevertanken.composables.base.ProgressWithOverlay
import app.resid.DrawableIds as Drawables
import theme.AppTheme

@Composable
fun PriceAlarmComposable(
    price: Float?,
    isActive: Boolean,
    showProgress: Boolean = false,
    onPriceChanged: ((Float) -> Unit)? = null,
    onIconClick: (() -> Unit)? = null,
) {
    // One size is shared by the price selector height, the icon and the switch, which keeps the
    // row's items aligned.
    val iconSize = 40.dp

    val accentColor = AppTheme.colors.textHigh
    // Dark theme uses the high-emphasis text color for the price and icon, and light theme uses
    // the primary color.
    val priceColor = if (AppTheme.themeMode.isDarkTheme) AppTheme.colors.textHigh else AppTheme.colors.primary
    val sliderThumbColor = if (AppTheme.themeMode.isDarkTheme) accentColor else AppTheme.colors.fixedInverted
    // In dark theme the unchecked switch track is transparent.
    val sliderTrackColor = if (AppTheme.themeMode.isDarkTheme) Color.Transparent else AppTheme.colors.neutral

    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        Column(
            modifier = Modifier.fillMaxWidth().background(color = AppTheme.colors.plain).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.price_alarm_title),
                color = accentColor,
                style = AppTheme.typography.h5,
            )
            Text(
                text = stringResource(R.string.price_alarm_description),
                modifier = Modifier.padding(
                    top = 4.dp,
                    bottom = 16.dp,
                ),
                color = accentColor,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body1,
            )
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Disabled while the alarm is inactive; null values from the selector are dropped,
                // so onPriceChanged only ever receives a Float.
                PriceSelectionComposable(
                    initialPrice = price,
                    enabled = isActive,
                    color = priceColor,
                    height = iconSize,
                    onPriceChanged = { value -> if (value != null) onPriceChanged?.invoke(value) },
                )
                // Takes the row's leftover width, which pushes the icon and switch to the end.
                Spacer(modifier = Modifier.weight(1f))
                // The icon and the switch both call onIconClick, and neither changes isActive
                // itself, so the caller must toggle it.
                IconButton(onClick = { onIconClick?.invoke() }) {
                    Image(
                        painter = painterResource(
                            id = if (isActive) Drawables.alarmActive else Drawables.alarmInactive,
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize).padding(4.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(priceColor),
                    )
                }
                CleverTankenSwitch(
                    checked = isActive,
                    modifier = Modifier.padding(start = 8.dp).size(iconSize),
                    onCheckedChange = { onIconClick?.invoke() },
                    checkedTrackColor = sliderThumbColor,
                    uncheckedTrackColor = sliderTrackColor,
                )
            }
        }
        // Drawn after the column inside the Box, so while busy the overlay covers the card at its
        // exact size.
        if (showProgress) {
            ProgressWithOverlay(modifier = Modifier.matchParentSize())
        }
    }
}
