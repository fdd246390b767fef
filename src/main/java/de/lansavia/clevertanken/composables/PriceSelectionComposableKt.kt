/*
 * A price stepper: an editable text field between a decrease and an increase button. It keeps the
 * field text in remembered state and reports every edit or step to onPriceChanged as a parsed
 * Float, or null when the text does not parse. Typing and stepping both rewrite the text first and
 * then run validatePrice, which also sets the flag that drives the text colour. When disabled, the
 * field becomes read-only text and both buttons are dimmed and unclickable. Text is written in the
 * default locale and read back accepting either comma or dot.
 */
package de.lansavia.clevertanken.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.StringResourceIds
import app.resid.DrawableIds
import theme.AppTheme
import theme.priceFontSize
import java.util.Locale

@Composable
fun PriceSelectionComposable(
    initialPrice: Float?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    color: Color = AppTheme.colors.primary,
    height: Dp = 40.dp,
    onPriceChanged: ((Float?) -> Unit)? = null,
    textFieldWidth: Dp = 100.dp,
    decimalPlaces: Int = 2,
    step: Float = 0.01f,
    minPrice: Float = 0f,
    maxPrice: Float = Float.MAX_VALUE,
) {
    // remember has no keys, so initialPrice is read only on first composition and later changes to
    // it do not reset the text; a null initialPrice shows zero, e.g. "0.00" with two decimal
    // places.
    var textFieldValue by remember {
        mutableStateOf(
            TextFieldValue(
                text = (initialPrice ?: 0f).formatPrice(decimalPlaces)
            )
        )
    }

    // Seeded from the formatted initial text; after that only validatePrice changes it.
    var isValidPrice by remember { mutableStateOf(textFieldValue.text.parsePrice() != null) }

    // Typed values are passed on as parsed, without applying minPrice or maxPrice; only the step
    // buttons clamp.
    fun validatePrice(newValue: String) {
        val price = newValue.parsePrice()
        isValidPrice = price != null

        if (isValidPrice && price != null) {
            onPriceChanged?.invoke(price)
        } else {
            onPriceChanged?.invoke(null)
        }
    }

    fun onInputChanged(newInput: TextFieldValue) {
        // Non-blank input is trimmed and blank input is kept as is; parsePrice reads blank text as
        // 0, so clearing the field reports 0 rather than null.
        val text = if (newInput.text.isBlank()) newInput.text else newInput.text.trim()
        // The cursor is moved to the end after every edit, even when the user typed in the middle
        // of the text.
        textFieldValue = newInput.copy(
            text = text,
            selection = TextRange(text.length)
        )
        validatePrice(text)
    }

    fun increasePrice() {
        // Unparsable text steps from 0. Example: "1,23" becomes 1.23 + 0.01 = 1.24, which is
        // capped at maxPrice and rounded back to two places by formatPrice, hiding float error.
        val newPrice = (textFieldValue.text.parsePrice() ?: 0f).plus(step)
            .coerceAtMost(maxPrice)
        val newValue = newPrice.formatPrice(decimalPlaces)
        textFieldValue = TextFieldValue(newValue, TextRange(newValue.length))
        validatePrice(newValue)
    }

    fun decreasePrice() {
        // Clamped at minPrice: with the default step, "0.00" gives -0.01, which becomes 0 and
        // shows "0.00" again.
        val newPrice = (textFieldValue.text.parsePrice() ?: 0f).minus(step)
            .coerceAtLeast(minPrice)
        val newValue = newPrice.formatPrice(decimalPlaces)
        textFieldValue = TextFieldValue(newValue, TextRange(newValue.length))
        validatePrice(newValue)
    }

    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // The alpha only dims the button; enabled = false is what blocks clicks.
        IconButton(
            onClick = ::decreasePrice,
            modifier = Modifier
                .alpha(if (enabled) 1f else 0.5f),
            enabled = enabled
        ) {
            Image(
                painter = painterResource(DrawableIds.decrease),
                contentDescription = stringResource(StringResourceIds.decreaseDescription),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(color),
                modifier = Modifier
                    .size(height)
                    .padding(4.dp)
            )
        }

        Spacer(
            modifier = Modifier.size(4.dp)
        )

        Box(
            modifier = Modifier
                .height(height)
                .border(
                    width = 1.dp,
                    color = color,
                    shape = RoundedCornerShape(height * 0.5f)
                )
        ) {
            // Only the enabled state can be edited; the other branch shows the same text through
            // TextFieldContent.
            if (enabled) {
                BasicTextField(
                    cursorBrush = SolidColor(color),
                    value = textFieldValue,
                    onValueChange = ::onInputChanged,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                        imeAction = ImeAction.Done
                    ),
                    singleLine = true,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .width(textFieldWidth),
                    textStyle = AppTheme.typography
                        .body1
                        .copy(
                            color = if (isValidPrice) color else AppTheme.colors.textMedium,
                            fontSize = priceFontSize,
                            fontWeight = FontWeight(300),
                            textAlign = TextAlign.Center
                        )
                )
            } else {
                Box(
                    modifier = Modifier.align(Alignment.Center)
                ) {
                    // enabled is not passed here, so TextFieldContent takes its default and draws
                    // the text in color, not textMedium.
                    TextFieldContent(
                        textFieldValue.text,
                        color,
                        textFieldWidth
                    )
                }
            }
        }

        Spacer(
            modifier = Modifier.size(4.dp)
        )

        IconButton(
            onClick = ::increasePrice,
            modifier = Modifier
                .alpha(if (enabled) 1f else 0.5f),
            enabled = enabled
        ) {
            Image(
                painter = painterResource(DrawableIds.increase),
                contentDescription = stringResource(StringResourceIds.increaseDescription),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(color),
                modifier = Modifier
                    .size(height)
                    .padding(4.dp)
            )
        }
    }
}

@Composable
private fun TextFieldContent(
    text: String?,
    textColor: Color,
    width: Dp,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text.orEmpty(),
        modifier = modifier
            .width(width),
        color = if (enabled) textColor else AppTheme.colors.textMedium,
        style = AppTheme.typography
            .body1
            .copy(
                fontSize = priceFontSize,
                fontWeight = FontWeight(300),
                textAlign = TextAlign.Center,
            ),
    )
}

// Accepts both "," and "." as decimal separator; an empty input counts as 0.
private fun String.parsePrice(): Float? {
    // Commas become dots before parsing, so "1,5" reads as 1.5, but "1,234.5" becomes "1.234.5"
    // and yields null.
    val clean = replace(",", ".").trim()
    // Empty text is swapped for "0" so that a cleared field counts as a valid zero.
    return if (clean.isEmpty()) {
        "0"
    } else {
        clean
    }.toFloatOrNull()
}

private fun Float.formatPrice(decimalPlaces: Int): String {
    // The default locale sets the decimal separator, e.g. 1.5 with two places gives "1,50" under a
    // German locale, which parsePrice reads back correctly.
    return "%.${decimalPlaces}f".format(Locale.getDefault(), this)
}
