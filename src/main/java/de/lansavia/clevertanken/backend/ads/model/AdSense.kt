package de.lansavia.clevertanken.backend.ads.model

/**
 * A slot filled by the Google ad SDK.
 */
class AdSense(time: Long) : Advertisement(Type.AdSense, time) {

    override fun copy(): AdSense = AdSense(time)
}
