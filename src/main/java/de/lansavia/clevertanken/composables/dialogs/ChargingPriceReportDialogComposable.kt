package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.R as BaseR
import de.lansavia.clevertanken.composables.PriceSelectionComposable
import de.lansavia.clevertanken.composables.base.CleverTankenActionButton
import theme.AppTheme

/**
 * Function generating an appropriate dialog for reporting charging data.
 * @param loggedIn For logged-in users, the price report dialog will be generated, for
 * others an error dialog is displayed.
 * @param price The price value to display.
 * @param isValid True if the [price] value is valid and the report action is possible, false otherwise.
 * @param modifier A modifier for the visual component.
 * @param onPriceChanged Callback setting the value of [price].
 * @param onDismiss Dismiss handler.
 */
@Composable
fun ChargingPriceReportDialogComposable(
    loggedIn: Boolean,
    price: Float?,
    isValid: Boolean = false,
    modifier: Modifier = Modifier,
    onPriceChanged: ((Float) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    // Without login only the notice dialog is shown, and price, isValid and onPriceChanged go
    // unused.
    if (!loggedIn) {
        PriceReportNotLoggedInDialogComposable(modifier, onDismiss)
        return
    }
    // The charging report always uses two lines and these fixed spacing values, so the initial
    // selection for a null price is 0.99.
    PriceDialog(
        stringResource(id = R.string.str_station_report_charging_station),
        stringResource(id = R.string.str_dialog_select_charging_price_message),
        modifier,
        price,
        onPriceChanged,
        isValid,
        maxLines = 2,
        leadingSpacing = .01f,
        trailingSpacing = .99f,
        topPadding = 0f,
        bottomPadding = 99.9f
    )
}

/**
 * An extendable price selection dialog.
 * @param title The dialog's title.
 * @param text Content for the dialog's text body.
 * @param modifier A modifier for the visual component.
 * @param price The price value to display.
 * @param onPriceChanged Callback receiving the selected price when the action button is clicked.
 * @param isValid True if the [price] value is valid and the report action is possible, false otherwise.
 * @param maxLines The decimal places of the price selection; also determines its height.
 * @param leadingSpacing The step of the price selection's buttons.
 * @param trailingSpacing Initial selection if [price] is null.
 * @param topPadding The lowest price the buttons step to.
 * @param bottomPadding The highest price the buttons step to.
 */
@Composable
fun PriceDialog(
    title: String,
    text: String?,
    modifier: Modifier,
    price: Float?,
    onPriceChanged: ((Float) -> Unit)?,
    isValid: Boolean,
    maxLines: Int = 2,
    leadingSpacing: Float = .01f,
    trailingSpacing: Float? = .99f,
    topPadding: Float,
    bottomPadding: Float
) = BaseDialog(modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                color = AppTheme.colors.textHigh,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.h6
            )
            // A null text leaves out the body line, and the title sits directly above the spacer.
            if (text != null) {
                Text(
                    text = text,
                    color = AppTheme.colors.textHigh,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body1
                )
            }
            Spacer(Modifier.height(12.dp))
            // Remembered without keys, so the start value is taken once: later changes to price or
            // trailingSpacing do not reset the selection. With both null the selection stays null
            // until the user picks a value.
            var priceValue by remember {
                mutableStateOf(price
                    ?: trailingSpacing)
            }
            // Selection changes only update the local state; the caller hears of them through the
            // action button. With maxLines = 2 the height is 2 * 20 + 120 = 160dp.
            PriceSelectionComposable(
                initialPrice = priceValue,
                color = AppTheme.colors.primary,
                onPriceChanged = {
                    priceValue = it
                },
                // the selection grows by 20dp per line
                height = (maxLines * 20 + 120).dp,
                decimalPlaces = maxLines,
                step = leadingSpacing,
                minPrice = topPadding,
                maxPrice = bottomPadding
            )
            Spacer(Modifier.height(12.dp))
            // The click forwards only a non-null selection, and a null selection is drawn at 0.4
            // alpha. Whether the button is active comes from isValid alone, not from the local
            // selection.
            CleverTankenActionButton(text = stringResource(R.string.str_report_price_button),
                onClick = { priceValue?.let { onPriceChanged?.invoke(it) } },
                modifier = Modifier.fillMaxWidth().alpha(if (priceValue != null) 1f else 0.4f),
                primaryColor = AppTheme.colors.primary,
                off = !isValid)
        }
    }

/**
 * Function generating an appropriate dialog if a user who is not logged in tries to report a price.
 * @param modifier A modifier for the visual component.
 * @param onDismiss Dismiss handler.
 */
@Composable
fun PriceReportNotLoggedInDialogComposable(
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null
) {
    // The dismiss handler is forwarded as the OK button's callback.
    StandardOKDialogComposable(
        stringResource(id = BaseR.string.str_login_required_title), stringResource(
        id = BaseR.string.str_login_required_message
    ), modifier, okCallback = onDismiss
    )
}
