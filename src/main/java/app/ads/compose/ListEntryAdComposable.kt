/*
 * Wraps an ad list entry in a rectangular Surface painted with the theme background, then hands
 * the advertisement, placement and load listener to a caller-supplied content lambda that draws
 * the ad itself.
 */
package app.ads.compose

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import theme.AppTheme
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.views.advertisment.BaseAdViewHolder

@Composable
fun ListEntryAdComposable(
    advertisement: Advertisement,
    place: Advertisement.AdPlacement,
    modifier: Modifier = Modifier,
    adLoadListener: BaseAdViewHolder.AdLoadListener? = null,
    content: @Composable (Advertisement, Advertisement.AdPlacement, BaseAdViewHolder.AdLoadListener?) -> Unit
) {
    // Keyed on advertisement and place, so the pair is rebuilt whenever either changes, and
    // later arguments reach content.
    val contentState = remember(advertisement, place) { advertisement to place }
    // The caller's modifier goes to the Surface, so the whole entry is sized and placed from
    // outside.
    Surface(
        modifier = modifier,
        shape = RectangleShape,
        color = AppTheme.colors.background
    ) {
        // The listener is passed through without remember, so a new listener reaches content on
        // the next recomposition.
        content(contentState.first, contentState.second, adLoadListener)
    }
}
