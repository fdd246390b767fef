package de.lansavia.clevertanken.backend.ads.model

/**
 * A slot filled by a native ad of the Google ad SDK.
 */
class NativeAd(val trackingId: Int, time: Long) : Advertisement(Type.Native, time) {

    override fun equals(other: Any?): Boolean =
        super.equals(other) && other is NativeAd && other.trackingId == trackingId

    override fun hashCode(): Int = super.hashCode() + trackingId

    override fun copy(): NativeAd = NativeAd(trackingId, time)
}
