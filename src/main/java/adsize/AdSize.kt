package adsize

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** An ad slot in dp: its width and the heights it may take (see AdSizeCalculator). */
data class AdSize(val adWidth: Dp, val minHeight: Dp, val maxHeight: Dp)

/**
 * The slot for the screen: as wide as the screen, at least 50 dp high, at most the banner
 * format's height (6.4 : 1) times the multiplier.
 */
@Composable
fun calculateAdSize(heightMultiplier: Int): AdSize {
    val width = LocalConfiguration.current.screenWidthDp.dp
    val minHeight = 50.dp
    return AdSize(width, minHeight, maxOf(minHeight, width / 6.4f * maxOf(1, heightMultiplier)))
}
