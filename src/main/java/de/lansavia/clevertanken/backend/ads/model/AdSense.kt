package de.lansavia.clevertanken.backend.ads.model

/**
 * A slot filled by the Google ad SDK.
 */
class AdSense(time: Long, val trackingId: Int = 0) : Advertisement(Type.AdSense, time) {

    override fun copy(): AdSense = AdSense(time, trackingId)
}
