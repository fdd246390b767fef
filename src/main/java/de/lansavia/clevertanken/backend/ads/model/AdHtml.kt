package de.lansavia.clevertanken.backend.ads.model

import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement

/**
 * An HTML banner: inline html, or a page at htmlLink / htmlLinkCT (relative to the HTML host).
 */
class AdHtml(json: JSONAdvertisement, time: Long) : GeneralAdvertisement(Type.HtmlBanner, time, json) {

    val html: String? get() = json.html

    val htmlLink: String? get() = json.htmlLink

    val htmlLinkCT: String? get() = json.htmlLinkCT

    override fun copy(): AdHtml = AdHtml(json, time)
}
