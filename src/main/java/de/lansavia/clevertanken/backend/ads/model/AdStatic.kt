package de.lansavia.clevertanken.backend.ads.model

import de.lansavia.clevertanken.backend.BaseCleverTankenService
import de.lansavia.clevertanken.base.ads.model.JSONAdvertisement

/**
 * An image banner; a relative image url is taken from the logo host.
 */
class AdStatic(json: JSONAdvertisement, time: Long) : GeneralAdvertisement(Type.StaticBanner, time, json) {

    val imageUrl: String?
        get() = json.imageUrl?.let {
            if (it.startsWith("http://") || it.startsWith("https://")) it else BaseCleverTankenService.getLogoUrl(path = it)
        }

    override fun copy(): AdStatic = AdStatic(json, time)
}
