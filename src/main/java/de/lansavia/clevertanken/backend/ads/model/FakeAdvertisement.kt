/*
 * A Fake-type advertisement that carries only a tracking id and a time, with equality, hashing and
 * copy extended to include the id.
 */
package de.lansavia.clevertanken.backend.ads.model

class FakeAdvertisement(
    /**
     * the id for tracking the ad.
     */
    val trackingId: Int,
    time: Long
) : Advertisement(Type.Fake, time) {

    override fun equals(other: Any?): Boolean {
        // super.equals runs first, so the base fields must match as well as the id.
        return super.equals(other) &&
                other is FakeAdvertisement &&
                other.trackingId == trackingId
    }

    override fun hashCode(): Int {
        return super.hashCode() + trackingId * 1000 + time.toInt()
    }

    override fun copy(): FakeAdvertisement {
        return FakeAdvertisement(
            trackingId = trackingId,
            time = time
        )
    }
}
