/*
 * Shows an HTML ad as a list entry by inflating a layout inside an AndroidView, storing a
 * WebAdViewHolder in the view's tag and binding the ad through it. The holder reports a
 * width-to-height ratio through a callback that writes Compose state, which recomposes the entry
 * with a new height. That height is the usable width divided by the ratio, clamped to the ad
 * size's minimum and maximum. createHtmlAdView must run before bindHtmlAdView, because binding
 * reads the holder back from the tag.
 */
package app.ads.compose

import adsize.calculateAdSize
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import theme.AppTheme
import de.lansavia.clevertanken.ValueResources
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.GeneralAdvertisement
import de.lansavia.clevertanken.views.advertisment.BaseAdViewHolder
import de.lansavia.clevertanken.views.advertisment.WebAdViewHolder

@Composable
fun ListEntryAdHtmlComposable(
    activity: Activity,
    advertisement: Advertisement,
    place: Advertisement.AdPlacement,
    modifier: Modifier = Modifier,
    adLoadListener: BaseAdViewHolder.AdLoadListener? = null
) {
    // Only a GeneralAdvertisement supplies heightMultiplier; any other advertisement type falls
    // back to 1.
    val adSize = calculateAdSize((advertisement as? GeneralAdvertisement)?.heightMultiplier ?: 1)
    // Width-to-height ratio reported by the ad view holder; 0 until known
    var heightState by remember(advertisement) { mutableFloatStateOf(0f) }
    ListEntryAdComposable(
        advertisement = advertisement,
        place = place,
        modifier = modifier,
        adLoadListener = adLoadListener
    ) { resolvedAdvertisement, resolvedPlacement, resolvedAdLoadListener ->
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // When more room than adWidth is available, the ad keeps adWidth; otherwise it takes
            // all of maxWidth.
            val desiredWidth: Dp = minOf(maxWidth, adSize.adWidth)

            // For example, a width of 320 dp and a ratio of 6.4 give 50 dp, which is then forced
            // into the range from minHeight to maxHeight.
            val webViewHeight = if (heightState > 0f) {
                (desiredWidth / heightState).coerceIn(
                    adSize.minHeight,
                    adSize.maxHeight
                )
            } else {
                // Reserving maxHeight until a ratio arrives means the entry can only shrink once
                // the ratio is known, since the clamped height never exceeds it.
                adSize.maxHeight
            }

            // The factory runs only when the view is created, so the ad is bound once with the
            // values of that moment, and no update block rebinds it.
            AndroidView(
                factory = { context ->
                    createHtmlAdView(context).also { adView ->
                        bindHtmlAdView(
                            activity = activity,
                            adView = adView,
                            advertisement = resolvedAdvertisement,
                            placement = resolvedPlacement,
                            adLoadListener = resolvedAdLoadListener,
                            onAdSizeChange = { height ->
                                heightState = height
                            }
                        )
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(webViewHeight)
                    .background(AppTheme.colors.background)
            )
        }
    }
}

private fun createHtmlAdView(context: Context): View {
    // With a null parent, no layout params come from the XML root, so a width of MATCH_PARENT and
    // a height of WRAP_CONTENT are set explicitly.
    return LayoutInflater.from(context).inflate(ValueResources.htmlAdLayout, null, false).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // bindHtmlAdView recovers the holder from this tag by a hard cast, which throws if the tag
        // holds anything else.
        tag = WebAdViewHolder(context, this, true)
    }
}

private fun bindHtmlAdView(
    activity: Activity,
    adView: View,
    advertisement: Advertisement,
    placement: Advertisement.AdPlacement,
    adLoadListener: BaseAdViewHolder.AdLoadListener?,
    onAdSizeChange: (Float) -> Unit
) {
    (adView.tag as WebAdViewHolder).apply {
        // The listener is registered before bindAd, so any ratio reported while binding already
        // reaches the Compose state.
        setAspectRatioListener { height ->
            onAdSizeChange(height)
        }
        bindAd(activity, advertisement, placement, adLoadListener)
    }
}
