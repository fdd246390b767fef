package widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import de.lansavia.clevertanken.composables.PriceComposable
import app.resid.DrawableIds
import theme.AppTheme

/**
 * One fuel price of a station: the fuel's name, the MTS-K mark for a price from the official
 * transparency office, and the price (or the no-price placeholder). All rows but the last end in
 * a divider.
 */
@Composable
fun PriceRow(name: String, price: Double?, modifier: Modifier = Modifier, isMts: Boolean, isLast: Boolean) {
    Column(modifier) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(name, Modifier.weight(1f), color = AppTheme.colors.textHigh, style = AppTheme.typography.body1)
            if (isMts) {
                Image(painterResource(DrawableIds.ic_mts), contentDescription = null, modifier = Modifier.padding(end = 8.dp))
            }
            PriceComposable(price?.toFloat())
        }
        if (!isLast) {
            HorizontalDivider()
        }
    }
}
