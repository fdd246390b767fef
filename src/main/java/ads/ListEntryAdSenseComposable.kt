package ads

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.compose.ListEntryAdComposable
import de.lansavia.clevertanken.ValueResources
import de.lansavia.clevertanken.backend.ads.model.AdSense
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.views.advertisment.AdSenseViewHolder
import theme.AppTheme

/**
 * An AdSense (Google Mobile Ads) slot, hosted in Compose through its view holder, which loads the
 * banner for the placement's ad unit.
 */
@Composable
fun ListEntryAdSenseComposable(
    activity: Activity,
    advertisement: AdSense,
    placement: Advertisement.AdPlacement,
    modifier: Modifier = Modifier,
) {
    ListEntryAdComposable(advertisement, placement, modifier) { ad, adPlacement, listener ->
        AndroidView(
            factory = { context ->
                LayoutInflater.from(context).inflate(ValueResources.listEntryAdSenseLayout, null, false).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    tag = AdSenseViewHolder(context, this, true, 0f).also { it.bindAd(activity, ad, adPlacement, listener) }
                }
            },
            modifier = Modifier.background(AppTheme.colors.background)
        )
    }
}
