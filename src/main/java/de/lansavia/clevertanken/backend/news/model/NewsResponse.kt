/*
 * Carries the news list plus two optional raw ad campaigns, and turns each campaign into an
 * Advertisement only when it is first read.
 */
package de.lansavia.clevertanken.backend.news.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement

@Keep
data class NewsResponse(
        @SerializedName("news")
        @Keep
        val news: List<News> = emptyList(),
        @SerializedName("list_campaign")
        @Keep
        private val listCampaign: JSONAdvertisement? = null,
        @SerializedName("banner_campaign")
        @Keep
        private val bannerCampaign: JSONAdvertisement? = null,
        private val advertisementTimestamp: Long = Advertisement.timestamp()
) {
    /**
     * Computed once on first access; it is null when the list campaign is absent or when
     * extraction throws an Exception, so a malformed campaign reads as missing.
     */
    val parsedListCampaign: Advertisement? by lazy {
        listCampaign?.let {
            try {
                // Both campaigns share advertisementTimestamp, which is fixed when the response
                // object is constructed.
                Advertisement.extractFromObject(it, timestamp = advertisementTimestamp)
            } catch (e: Exception) {
                return@let null
            }
        }
    }

    /**
     * Works like parsedListCampaign, but for the banner slot.
     */
    val parsedBannerCampaign: Advertisement? by lazy {
        bannerCampaign?.let {
            try {
                Advertisement.extractFromObject(it, timestamp = advertisementTimestamp)
            } catch (e: Exception) {
                return@let null
            }
        }
    }
}
