/*
 * Builds the price as an annotated string and draws it in a Box. The value from
 * truncateToHundredths is the full-size part, and the remainderMillis value, when formatInt yields
 * text, follows as a half-size raised span. A null price shows "-.--" instead.
 */
package de.lansavia.clevertanken.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import theme.AppTheme
import theme.priceFontSize

import app.log.NumberFormatUtils

@Composable
fun PriceComposable(
    price: Float?,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.textHigh,
    fontSize: TextUnit = priceFontSize,
) {
    val annotatedPrice = if (price != null) {
        val wholeDisplay = NumberFormatUtils.formatOrDash(NumberFormatUtils.truncateToHundredths(price))
        val fractionDisplay = NumberFormatUtils.formatInt(NumberFormatUtils.remainderMillis(price))

        buildAnnotatedString {
            // The non-null assertion requires formatOrDash to return text here; a null would
            // throw.
            append(wholeDisplay!!)

            // Trailing digit at half size, shifted upwards
            if (fractionDisplay != null) {
                // The span overrides only size and baseline, so with a fontSize of 24.sp the
                // trailing part renders at 12.sp in the same color as the rest.
                withStyle(
                    SpanStyle(
                        fontSize = fontSize * 0.5f,
                        baselineShift = BaselineShift(0.38f),
                    )
                ) {
                    append(fractionDisplay)
                }
            }
        }
    } else buildAnnotatedString { append("-.--") }


    Box(
        modifier = modifier
    ) {
        // The explicit color and fontSize take precedence over the h4 style's own values.
        Text(
            annotatedPrice,
            color = color,
            fontSize = fontSize,
            textAlign = TextAlign.Left,
            style = AppTheme.typography.h4,
            modifier = Modifier
                .padding(0.dp)
        )
    }
}
