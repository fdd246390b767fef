/*
 * Describes a promoted app parsed by Gson, with a name, icon, Android package name and store link,
 * all nullable.
 */
package de.lansavia.clevertanken.backend.tanken.model.featured

import com.google.gson.annotations.SerializedName

import de.lansavia.clevertanken.backend.BaseCleverTankenService

data class FeaturedApp(
    @SerializedName("name") val name: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("androidId") val packageName: String? = null,
    @SerializedName("androidStoreUrl") val url: String? = null
) {
    val iconURL: String?
        get() = if (icon?.startsWith("http://") == true || icon?.startsWith("https://") == true) {
            icon
        } else BaseCleverTankenService.getLogoUrl(path = icon)

    companion object {
        // Builds a fixed sample instance from hard-coded values passed positionally.
        @JvmStatic
        fun createDemoApp(): FeaturedApp {
            return FeaturedApp(
                "SampleApp",
                "com.example.sampleapp",
                "http://a3.mzstatic.com/eu/r30/Purple60/v4/e4/74/72/e47472d5-668c-9b1e-7e88-a845606282c6/icon175x175.png",
                "https://play.google.com/store/apps/details?id=com.example.sampleapp&referrer=partner.example"
            )
        }
    }
}
