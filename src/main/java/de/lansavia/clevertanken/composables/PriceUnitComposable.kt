/*
 * Lays out a price in a centred column: an optional struck-through secondary price, the main price
 * row and a unit line that is always drawn. All of them share one color and are scaled from one
 * fontSize.
 */
package de.lansavia.clevertanken.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import java.util.Locale

import theme.AppTheme
import theme.priceFontSize

@Composable
fun PriceUnitComposable(
    price: Float?,
    unit: String?,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = priceFontSize,
    color: Color = AppTheme.colors.textHigh,
    secondaryPrice: Float? = null,
    showUnitBelow: Boolean = false
) {
    // The 4.dp padding is appended after the caller's modifier, so it lies inside any size or
    // background the caller sets.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier.padding(4.dp)
    ) {
        // The struck-through secondary price sits above the main price together with the
        // unit, or left of the main price when showUnitBelow is set.
        if (secondaryPrice != null && !showUnitBelow) {
            // The default locale sets the decimal separator, so 1.5f becomes "1,50" under a German
            // locale and "1.50" under an English one; a null unit leaves a trailing space that
            // trim removes.
            val secPriceText = String.format(Locale.getDefault(), "%.2f", secondaryPrice) + " ${unit ?: ""}"
            Text(
                text = secPriceText.trim(),
                fontSize = fontSize / 2.3,
                color = color,
                style = AppTheme.typography.subtitle1,
                textAlign = TextAlign.Center,
                textDecoration = TextDecoration.LineThrough,
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Here the unit is left out because it follows below the row. This text is drawn at
            // half the main size, e.g. 24.sp gives 12.sp.
            if (secondaryPrice != null && showUnitBelow) {
                val secPriceText = String.format(Locale.getDefault(), "%.2f", secondaryPrice)
                Text(
                    text = secPriceText,
                    fontSize = fontSize / 2.0,
                    color = color,
                    style = AppTheme.typography.subtitle1,
                    textAlign = TextAlign.Center,
                    textDecoration = TextDecoration.LineThrough,
                    modifier = Modifier.padding(end = 3.dp)
                )
            }
            // maxLines = 1 keeps the main price on a single line even in a narrow column.
            Text(
                text = if (price != null) String.format(Locale.getDefault(), "%.2f", price) else "-.--",
                fontSize = fontSize,
                color = color,
                style = AppTheme.typography.h4,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }

        // A null unit shows "-" so the bottom line is never empty; it uses the same reduced size
        // as the upper secondary line.
        Text(
            text = unit ?: "-",
            fontSize = fontSize / 2.3,
            color = color,
            style = AppTheme.typography.body2,
            textAlign = TextAlign.Center,
        )
    }
}
