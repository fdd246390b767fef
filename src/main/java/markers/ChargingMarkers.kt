package markers

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.mapmarker.MarkerBaseComposable
import app.mapmarker.dpToPx
import app.mapmarker.packedSize
import app.marker.MarkerColors
import app.resid.DrawableIds
import app.theme.ThemeColors
import de.lansavia.clevertanken.composables.PriceComposable
import de.lansavia.clevertanken.sharedui.gms.map.ChargingStationMarkerContent
import kotlin.math.min

/**
 * The pin of one charging station: its plug's icon (from [cache], keyed by the icon URL) over its
 * price, in the highlight colour while selected.
 */
@Composable
fun ChargingMarker(item: ChargingStationMarkerContent, isSelected: Boolean, cache: Map<String, Bitmap>) {
    MarkerBaseComposable(
        106,
        121,
        106.dp,
        DrawableIds.markerBackground,
        Modifier,
        if (!isSelected) Color(ThemeColors.getColorSlot7().toULong()) else Color(ThemeColors.getColorSlot4().toULong())
    ) { scope ->
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(modifier = Modifier.size(scope.dpToPx(33)).padding(scope.dpToPx(2))) {
                item.plug?.icon?.let { cache[it] }?.let {
                    Image(bitmap = it.asImageBitmap(), contentDescription = null, modifier = Modifier.fillMaxWidth())
                }
            }
            Box(
                modifier = Modifier
                    .background(Color(ThemeColors.getColorSlot15().toULong()), RoundedCornerShape(scope.dpToPx(7)))
                    .size(width = scope.dpToPx(99), height = scope.dpToPx(51))
            ) {
                PriceComposable(
                    price = item.price,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(ThemeColors.getColorSlot8().toULong()),
                    fontSize = scope.packedSize(28)
                )
            }
        }
    }
}

/** The bubble of a cluster of charging stations with their number (capped at 99). */
@Composable
fun ClusterMarker(count: Int) {
    MarkerBaseComposable(80, 80, 80.dp, MarkerColors.ALTERNATIVE, Modifier) { scope ->
        Text(
            text = min(99, count).toString(),
            color = Color(ThemeColors.getColorSlot15().toULong()),
            fontSize = scope.packedSize(16),
            fontWeight = FontWeight(800),
            textAlign = TextAlign.Center,
            maxLines = 1,
            modifier = Modifier.align(Alignment.Center).fillMaxWidth()
        )
    }
}
