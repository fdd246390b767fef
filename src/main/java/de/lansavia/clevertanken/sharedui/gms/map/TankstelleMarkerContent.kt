/*
 * Holds one fuel station's map marker data and exposes it through HasPrice, HasId and
 * DisplayableStation. Equality and hashing cover all thirteen constructor values, including the
 * campaign list, which is compared through TankstelleMarkerCampaign's own equals and hashCode.
 * Unlike charging stations, the open state comes from the constructor, and a price counts as valid
 * whenever one is present.
 */
package de.lansavia.clevertanken.sharedui.gms.map

import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.backend.tanken.model.marker.HasPrice
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

/**
 * The optional values default to null or false, so callers may leave them out by using named
 * arguments. Because isOpen is private, no getter is generated for it, so it does not clash with
 * the isOpen() override.
 */
class TankstelleMarkerContent(@get:JvmName("id") val id: Int,
                              val name: String,
                              val price: Float?,
                              val isMtsk: Boolean,
                              val isPay: Boolean,
                              val isDeal: Boolean,
                              private val isOpen: Boolean,
                              val lowPrice0: Float? = null,
                              val lowPrice1: Float? = null,
                              val campaigns: List<TankstelleMarkerCampaign>? = null,
                              val isFavorite: Boolean = false,
                              @get:JvmName("latitude") val latitude: Double,
                              @get:JvmName("longitude") val longitude: Double) : HasPrice, HasId, DisplayableStation {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TankstelleMarkerContent) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (price != other.price) return false
        if (isMtsk != other.isMtsk) return false
        if (isPay != other.isPay) return false
        if (isDeal != other.isDeal) return false
        if (isOpen != other.isOpen) return false
        if (lowPrice0 != other.lowPrice0) return false
        if (lowPrice1 != other.lowPrice1) return false
        // List equality compares the campaigns in order; a null list is not equal to an empty one.
        if (campaigns != other.campaigns) return false
        if (isFavorite != other.isFavorite) return false
        // compareTo keeps equals consistent with Double.hashCode for NaN and signed zero.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + isMtsk.hashCode()
        result = 31 * result + isPay.hashCode()
        result = 31 * result + isDeal.hashCode()
        result = 31 * result + isOpen.hashCode()
        result = 31 * result + (lowPrice0?.hashCode() ?: 0)
        result = 31 * result + (lowPrice1?.hashCode() ?: 0)
        result = 31 * result + (campaigns?.hashCode() ?: 0)
        result = 31 * result + isFavorite.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }

    /**
     * A missing price is reported as 0f, so callers that need to tell it apart must check
     * isPriceValid.
     */
    override fun price() = price ?: 0f

    override fun isOpen() = isOpen

    override fun getId() = id

    override fun getLatitude() = latitude

    override fun getLongitude() = longitude

    /**
     * Only null is invalid: price 0f gives price() 0f but still returns true, while a charging
     * station at 0f returns false.
     */
    override fun isPriceValid() = price != null

    override fun hasLocation() = true

    override fun toString(): String {
        // The two low prices are printed under labels that differ from their property names.
        return "TankstelleMarkerContent(id=$id, name=$name, price=$price, isMtsk=$isMtsk, isPay=$isPay, isDeal=$isDeal, isOpen=$isOpen, tiefPreis0=$lowPrice0, tiefPreis1=$lowPrice1, campaigns=$campaigns, isFavorite=$isFavorite, latitude=$latitude, longitude=$longitude)"
    }
}
