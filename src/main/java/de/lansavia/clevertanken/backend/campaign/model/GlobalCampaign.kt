/*
 * A global campaign read through Gson, with its JSON keys bound by SerializedName and its fields
 * kept by @Keep for reflection. It also has helpers for the header color and a logo that depends
 * on the theme. tracked is a mutable flag with no JSON key.
 */
package de.lansavia.clevertanken.backend.campaign.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GlobalCampaign(
    @SerializedName("logo_android_header")
    val logoUrl: String,
    @SerializedName("logo_android_header_dark")
    val logoUrlDark: String? = null,
    @SerializedName("html_url")
    val htmlUrl: String,
    @SerializedName("text_header")
    val textHeader: String,
    @SerializedName("text_header_color")
    val textHeaderColor: String,
    @SerializedName("campaign_id")
    val campaignId: String,
    @SerializedName("campaign_typ")
    val campaignType: Campaign.CampaignType,
    @SerializedName("is_mirrorlink_compliant")
    val isMirrorlinkCompliant: Boolean,
    @SerializedName("tracking_id")
    val trackingId: Int? = null,
    var tracked: Boolean = false
) {

    /**
     * Adds a missing leading hash, so "FF0000" becomes "#FF0000"; "#FF0000" and an empty string
     * stay unchanged.
     */
    val textHeaderColorString: String
        get() = when {
            textHeaderColor.isEmpty() -> ""
            textHeaderColor.startsWith("#") -> textHeaderColor
            else -> "#$textHeaderColor"
        }

    fun getLogoUrl(isDark: Boolean): String {
        // The dark logo is used only when dark mode is requested and its URL is non-empty;
        // otherwise the regular logo is returned.
        if(isDark && !logoUrlDark.isNullOrEmpty()) {
            return logoUrlDark
        }
        return logoUrl
    }
}
