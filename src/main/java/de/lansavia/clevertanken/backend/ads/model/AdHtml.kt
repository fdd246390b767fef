package de.lansavia.clevertanken.backend.ads.model

import com.google.gson.Gson
import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement

/**
 * An HTML banner: inline html, or a page at htmlLink / htmlLinkCT (relative to the HTML host).
 */
class AdHtml(json: JSONAdvertisement, time: Long) : GeneralAdvertisement(Type.HtmlBanner, time, json) {

    val html: String? get() = json.html

    val htmlLink: String? get() = json.htmlLink

    val htmlLinkCT: String? get() = json.htmlLinkCT

    override fun copy(): AdHtml = AdHtml(json, time)

    companion object {
        /** An HTML banner with an empty inline page, for the debug ad options. */
        @JvmStatic
        fun createDemoAd(time: Long): AdHtml = AdHtml(
            Gson().fromJson("{\"campaign_typ\":\"html_banner\",\"html\":\"<html><body></body></html>\"}", JSONAdvertisement::class.java),
            time
        )
    }
}
