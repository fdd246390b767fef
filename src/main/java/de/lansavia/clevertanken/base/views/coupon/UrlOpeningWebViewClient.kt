/*
 * Sends every link the coupon WebView tries to follow out of the app: it first logs an analytics
 * event with the shown campaign's trackingId, then opens the URL with an ACTION_VIEW intent.
 */
package de.lansavia.clevertanken.base.views.coupon

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager

class UrlOpeningWebViewClient(private val context: Context?, private val couponView: CouponView) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        AnalyticsManager.trackEvent(
            context,
            couponView.campaign?.trackingId
        )
        if (context != null) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                // No installed app handles this link; nothing to open.
            }
        }
        // Returning true stops the WebView from loading the URL itself, even when context is null
        // or no app handles the link.
        return true
    }
}
