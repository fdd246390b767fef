/*
 * Draws a fake ad either as a dark box labelled "Fake Advertisement" sized to the ad slot, or as a
 * list entry that wraps an inflated Android layout. For the list entry, the lambda given to
 * ListEntryAdComposable inflates the layout, stores a FakeAdViewHolder in the view's tag, then
 * binds the advertisement and placement through that tag, so inflation must come before binding.
 */
package app.ads.compose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.FakeAdvertisement
import de.lansavia.clevertanken.views.advertisment.BaseAdViewHolder
import de.lansavia.clevertanken.views.advertisment.FakeAdViewHolder
import adsize.calculateAdSize
import theme.AppTheme
import app.theme.s15BackgroundBlack
import app.theme.s5Gray

/**
 * Placeholder box with a "Fake Advertisement" label, sized like an ad slot.
 */
@Composable
fun FakeAdvertisementComposable(
    ad: FakeAdvertisement,
    adPlacement: Advertisement.AdPlacement,
) {
    val dimens = calculateAdSize(1)
    // Height follows width divided by 6.4 within the min and max height, so a box 320 dp wide is
    // 50 dp tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .widthIn(max = dimens.adWidth)
            .heightIn(dimens.minHeight, dimens.maxHeight)
            .aspectRatio(6.4f)
            .background(s15BackgroundBlack)
    ) {
        Text(
            text = "Fake Advertisement",
            modifier = Modifier.align(Alignment.Center),
            color = s5Gray,
            style = AppTheme.typography.body1
        )
    }
}

/**
 * List entry that shows the inflated fake ad view inside [ListEntryAdComposable].
 */
@Composable
fun ListEntryFakeAdComposable(
    advertisement: Advertisement,
    place: Advertisement.AdPlacement,
    modifier: Modifier = Modifier,
    adLoadListener: BaseAdViewHolder.AdLoadListener? = null,
) {
    // The AndroidView factory runs when the view is first created and no update block is given, so
    // the holder gets the advertisement and placement only at creation.
    ListEntryAdComposable(
        advertisement,
        place,
        modifier,
        adLoadListener
    ) { a, p, listener ->
        AndroidView(
            factory = { context ->
                val view = inflateFakeAdView(context)
                bindFakeAdHolder(view, a, p, listener)
                view
            },
            modifier = modifier.background(AppTheme.colors.background)
        )
    }
}

/**
 * Inflates the fake ad layout and stores its [FakeAdViewHolder] as the view's tag.
 */
private fun inflateFakeAdView(context: Context): View {
    // With a null root and attachToRoot false the inflated view comes back unattached, and
    // AndroidView adds it to its own parent.
    val adView = LayoutInflater.from(context)
        .inflate(R.layout.fake_ad, null, false)
    adView!!.tag = FakeAdViewHolder(context, adView, true)
    return adView
}

private fun bindFakeAdHolder(
    layoutView: View,
    advertisement: Advertisement,
    place: Advertisement.AdPlacement,
    listener: BaseAdViewHolder.AdLoadListener?,
){
    // The cast throws if the tag is not a FakeAdViewHolder, so this works only on views made by
    // inflateFakeAdView.
    val holder = layoutView.tag as FakeAdViewHolder
    holder.setAdData(advertisement, place)
}
