/*
 * Rewrites a slot campaign JsonObject in place from the V3 field layout to V2 and returns that
 * same object. It removes type and url, writes the mapped type as campaign_typ, then drops or
 * moves fields depending on the type, and finally renames the remaining keys.
 */
@file:JvmName("SlotCampaignV3ConverterKt")

package de.lansavia.clevertanken.backend.ads.model

import com.google.gson.JsonObject

internal fun JsonObject.convertSlotCampaignV3ToV2(): JsonObject {
    // The type is lowercased, so "AdMob" matches "admob"; a missing or JSON-null type leaves
    // campaign_typ unset.
    val campaignType = remove("type")?.takeIf { !it.isJsonNull }?.asString?.lowercase()
    val destinationUrl = remove("url")?.takeIf { !it.isJsonNull }?.asString

    when (campaignType) {
        //admob to adsense
        "admob" -> "adsense"
        //image to static_banner
        "image" -> "static_banner"
        //html to html_banner
        "html" -> "html_banner"
        else -> campaignType
    }?.let {
        addProperty("campaign_typ", it)
    }

    when (campaignType) {
        "admob" -> {
            remove("click_tracking_url")
            remove("impression_tracking_url")
            remove("open_url")
            remove("height_multiplier")
        }
        "image" -> {
            remove("click_tracking_url")
            destinationUrl?.let {
                addProperty("image_url", it)
            }
        }
        else -> {
            // This branch covers html, unknown and missing types, so the removed url is stored as
            // html_link_ct for all of them.
            destinationUrl?.let {
                addProperty("html_link_ct", it)
            }
        }
    }

    // These renames run after the removals, so for admob there is no tracking or click URL left to
    // rename.
    rename("id", "campaign_id")
    rename("mirrorlink_compliant", "is_mirrorlink_compliant")
    rename("impression_tracking_url", "tracking_url")
    rename("click_tracking_url", "click_url")
    return this
}

/**
 * A missing key is skipped, and a key that is moved overwrites any existing value under the new
 * name.
 */
private fun JsonObject.rename(from: String, to: String) {
    remove(from)?.let {
        add(to, it)
    }
}
