/*
 * Loads a Google Mobile Ads native ad into the row's TemplateView and ties it to this holder's
 * tracking. bind stores the ad data, hides the template and requests an ad for the unit id that
 * fits the placement. The AdListener shows the view and notifies the listener on load, keeps it
 * hidden on failure and forwards clicks and impressions to the superclass.
 */
package de.lansavia.clevertanken.views.advertisment

import android.app.Activity
import android.content.Context
import android.view.View

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.IdResources
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.Advertisement.AdPlacement

class NativeAdViewHolder(context: Context, itemView: View, trackingDisabled: Boolean) : TrackingAdViewHolder(itemView, context, trackingDisabled) {
    private var currentNativeAd: NativeAd? = null

    /**
     * Setting the new ad before destroying the old one means the view never holds a destroyed ad;
     * each holder keeps at most one live NativeAd.
     */
    private fun bindNativeAd(view: TemplateView, nativeAd: NativeAd) {
        view.setNativeAd(nativeAd)
        currentNativeAd?.destroy()
        currentNativeAd = nativeAd
    }

    // Ad unit id for the current placement
    private fun getPlacementText() = when (placement) {
        // Reads the placement stored by setAdData, so it must run after that call. Only the two
        // news placements get their own unit ids.
        AdPlacement.LIST,
        AdPlacement.FAVORITES_LIST,
        AdPlacement.BANNER,
        AdPlacement.FAVORITES_BANNER -> context2.getString(StringResourceIds.native_ad_unit_id)
        AdPlacement.NEWS_LIST -> context2.getString(StringResourceIds.native_ad_unit_id_news_list)
        AdPlacement.NEWS_BANNER -> context2.getString(StringResourceIds.native_ad_unit_id_news_banner)
        else -> context2.getString(StringResourceIds.native_ad_unit_id)
    }

    fun bind(activity: Activity, ad: Advertisement, placement: AdPlacement, listener: BaseAdViewHolder.AdLoadListener?) {
        super.setAdData(ad, placement)


            // Throws if the item layout has no template view.
            val templateView = rootView.findViewById<TemplateView>(IdResources.native_ad_template)!!
            setVisibilityTarget(templateView)

            // The template stays hidden until onAdLoaded; after a failed load it remains GONE.
            setAdVisibility(View.GONE)
            AdLoader.Builder(context2, getPlacementText())
                .forNativeAd {
                    bindNativeAd(templateView, it)
                }
                .withAdListener(object : AdListener() {
                    override fun onAdClicked() {
                        super.onAdClicked()
                        handleClick()
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        setAdVisibility(View.GONE)
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        trackImpression()
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // Marks the holder loaded before showing it; the listener hears only
                        // successes, never failures.
                        setLoaded(true)
                        setAdVisibility(View.VISIBLE)
                        listener?.onAdLoaded()
                    }
                })
                .build().loadAd(AdRequest.Builder().build())

    }

}
