/*
 * Holds one charging station's map marker data and exposes it through HasId, HasPrice and
 * DisplayableStation so map code can handle it like other station types. Equality and hashing
 * cover all nine constructor values, and price() chooses the effective price that isPriceValid
 * checks.
 */
package de.lansavia.clevertanken.sharedui.gms.map

import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.backend.tanken.model.marker.HasPrice
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

/**
 * The JvmName getters keep the property accessors from clashing on the JVM with the overridden
 * getId, getLatitude and getLongitude methods below.
 */
class ChargingStationMarkerContent(@get:JvmName("id") val id: Int, val plug: Plug?, val name: String?, val price: Float?, val favorite: Boolean?, @get:JvmName("latitude") val latitude: Double, @get:JvmName("longitude") val longitude: Double, val cariqaPrice: Float?, val isCariqa: Boolean) : HasId, HasPrice, DisplayableStation {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChargingStationMarkerContent) return false

        if (id != other.id) return false
        if (plug != other.plug) return false
        if (name != other.name) return false
        if (price != other.price) return false
        if (favorite != other.favorite) return false
        // compareTo treats NaN as equal to itself and 0.0 as different from -0.0, which matches
        // Double.hashCode, so equal objects always hash equally.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (cariqaPrice != other.cariqaPrice) return false
        if (isCariqa != other.isCariqa) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (plug?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (favorite?.hashCode() ?: 0)
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (cariqaPrice?.hashCode() ?: 0)
        result = 31 * result + isCariqa.hashCode()
        return result
    }

    /**
     * No opening state is held for charging stations, so every instance reports open.
     */
    override fun isOpen(): Boolean = true

    override fun hasLocation() = true

    override fun getId() = id

    override fun getLatitude() = latitude

    override fun getLongitude() = longitude

    /**
     * A missing or zero effective price is invalid: with price null and cariqaPrice 0f, price()
     * falls back to 0f and this returns false.
     */
    override fun isPriceValid() = price() > 0f

    // a positive cariqa price takes precedence over the regular price
    override fun price() =
        if (cariqaPrice?.takeIf { it > 0f } != null) cariqaPrice
        else price ?: 0f

    /**
     * The favorite value is printed under the label isFavorite.
     */
    override fun toString(): String {
        return "ChargingStationMarkerContent(id=$id, plug=$plug, name=$name, price=$price, isFavorite=$favorite, latitude=$latitude, longitude=$longitude, cariqaPrice=$cariqaPrice, isCariqa=$isCariqa)"
    }
}
