/*
 * Shows a static list-entry ad in Compose by the same path as the native variant.
 * ListEntryAdComposable passes the ad, placement and listener into a content lambda that creates
 * an AndroidView from a remembered factory. The factory inflates the static ad layout, gives it
 * explicit layout params, keeps a StaticAdViewHolder in the tag and binds the ad through bindAd.
 */
package app.ads.compose

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import theme.AppTheme
import de.lansavia.clevertanken.ValueResources
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.views.advertisment.BaseAdViewHolder
import de.lansavia.clevertanken.views.advertisment.StaticAdViewHolder

@Composable
fun ListEntryAdStaticComposable(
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
        // The caller's modifier is applied here as well as to ListEntryAdComposable, with the
        // theme background color added on top.
        AndroidView(
            factory = factory,
            modifier = modifier.background(color = backgroundColor)
        )
    }
}

private fun inflateAdView(context: Context): View {
    val view = LayoutInflater.from(context).inflate(ValueResources.listEntryAdStaticLayout, null, false)
    // Because the layout is inflated without a parent, its root gets no layout params from the
    // XML, so full width and content height are set here.
    view.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // The view holder is kept on the view so it can be bound later
    view.tag = StaticAdViewHolder(context, view, true)
    return view
}

private fun bindViewHolder(
    activity: Activity,
    view: View,
    ad: Advertisement,
    placement: Advertisement.AdPlacement,
    listener: BaseAdViewHolder.AdLoadListener?
) {
    val holder = view.tag as StaticAdViewHolder
    holder.bindAd(
        activity,
        ad,
        placement,
        listener
    )
}
