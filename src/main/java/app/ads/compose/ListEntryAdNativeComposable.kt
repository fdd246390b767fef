/*
 * Shows a native list-entry ad in Compose by wrapping a classic Android view.
 * ListEntryAdComposable receives the ad, placement and listener and hands them to a content
 * lambda, which builds an AndroidView from a remembered factory. The factory inflates the native
 * ad layout, stores a NativeAdViewHolder in the view's tag and then binds the ad through that
 * holder, so inflation must run before binding on the same view.
 */
package app.ads.compose

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import theme.AppTheme
import de.lansavia.clevertanken.ValueResources
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.views.advertisment.BaseAdViewHolder
import de.lansavia.clevertanken.views.advertisment.NativeAdViewHolder

@Composable
fun ListEntryAdNativeComposable(
    activity: Activity,
    advertisement: Advertisement,
    placement: Advertisement.AdPlacement,
    modifier: Modifier = Modifier,
    adLoadListener: BaseAdViewHolder.AdLoadListener? = null
) {
    ListEntryAdComposable(
        advertisement = advertisement,
        place = placement,
        modifier = modifier,
        adLoadListener = adLoadListener
    ) { ad, adPlacement, listener ->
        val factory = remember(activity, ad, adPlacement, listener) {
            { context: Context ->
                inflateAdView(context).also { view ->
                    bindViewHolder(activity, view, ad, adPlacement, listener)
                }
            }
        }
        val backgroundColor = AppTheme.colors.background
        AndroidView(
            factory = factory,
            modifier = modifier.background(color = backgroundColor)
        )
    }
}

private fun inflateAdView(context: Context): View {
    val view = LayoutInflater.from(context).inflate(ValueResources.listEntryAdNativeLayout, null, false)
    // The view holder is kept on the view so it can be bound later
    view.tag = NativeAdViewHolder(context, view, true)
    return view
}

private fun bindViewHolder(
    activity: Activity,
    view: View,
    ad: Advertisement,
    placement: Advertisement.AdPlacement,
    listener: BaseAdViewHolder.AdLoadListener?
) {
    // The cast relies on inflateAdView having set the tag on this same view; any other view would
    // fail here.
    val holder = view.tag as NativeAdViewHolder
    holder.bind(
        activity,
        ad,
        placement,
        listener
    )
}
