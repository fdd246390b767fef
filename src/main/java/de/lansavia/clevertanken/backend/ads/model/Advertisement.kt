package de.lansavia.clevertanken.backend.ads.model

import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement

/**
 * An ad slot's content as the backend delivers it (campaign_typ decides the kind). time is when
 * the response carrying it was received, so equal campaigns from different responses differ.
 */
abstract class Advertisement(val type: Type, val time: Long) {

    open val campaignId: String? get() = null

    enum class Type {
        StaticBanner, AdSense, ElleBex, HtmlBanner, Native, Fake;

        companion object {
            /**
             * Unknown names fall back to a static banner.
             */
            @JvmStatic
            fun fromName(name: String): Type = when (name.lowercase()) {
                "adsense" -> AdSense
                "ellebex" -> ElleBex
                "html_banner" -> HtmlBanner
                "native" -> Native
                else -> StaticBanner
            }
        }
    }

    enum class AdPlacement { LIST, FAVORITES_LIST, BANNER, FAVORITES_BANNER, NEWS_LIST, NEWS_BANNER }

    abstract fun copy(): Advertisement

    override fun equals(other: Any?): Boolean =
        other is Advertisement && other.javaClass == javaClass && other.type == type && other.time == time

    override fun hashCode(): Int = type.hashCode()

    companion object {
        @JvmStatic
        fun timestamp(): Long = System.currentTimeMillis()

        /**
         * Builds the ad for the JSON's campaign_typ, or null without a type or, for a static
         * banner, without an image url.
         */
        @JvmStatic
        fun extractFromObject(json: JSONAdvertisement?, timestamp: Long): Advertisement? {
            val typeName = json?.type ?: return null
            return when (Type.fromName(typeName)) {
                Type.AdSense -> AdSense(timestamp, json.trackingId ?: 0)
                Type.HtmlBanner -> AdHtml(json, timestamp)
                Type.ElleBex -> ElleBex(json, timestamp)
                else -> if (json.imageUrl.isNullOrBlank()) null else AdStatic(json, timestamp)
            }
        }
    }
}
