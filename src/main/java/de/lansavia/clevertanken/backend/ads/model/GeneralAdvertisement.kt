package de.lansavia.clevertanken.backend.ads.model

import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement
import de.lansavia.clevertanken.utils.ads.AD_TYPE

/**
 * A campaign the app shows itself (image or HTML), with its tracking and click targets.
 */
abstract class GeneralAdvertisement(type: Type, time: Long, val json: JSONAdvertisement) : Advertisement(type, time) {

    override val campaignId: String? get() = json.campaignId

    val trackingId: Int? get() = json.trackingId

    val trackingUrl: String? get() = json.trackingUrl

    val clickUrl: String? get() = json.clickUrl

    val openUrl: String? get() = json.openUrl

    val heightMultiplier: Int get() = json.heightMultiplier

    /** The ad-type the analytics events carry: the type named by campaign_typ, null for none. */
    val adTyp: AD_TYPE? get() = AD_TYPE.entries.firstOrNull { it.name.equals(json.type, ignoreCase = true) }

    override fun equals(other: Any?): Boolean =
        super.equals(other) && other is GeneralAdvertisement && other.campaignId == campaignId

    override fun hashCode(): Int = super.hashCode() * 31 + (campaignId?.hashCode() ?: 0)
}
