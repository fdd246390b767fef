package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

/** Default size of a price and the text colour on the price tag art. */
val priceFontSize: TextUnit = 24.sp

val priceTagTextColor = Color(ThemeColors.getColorSlot8().toULong())
