/*
 * Carries the display data of one campaign attached to a fuel station marker. It defines value
 * equality and hashing over all five fields, so campaign lists can be compared element by element.
 */
package de.lansavia.clevertanken.sharedui.gms.map

/**
 * Every property is read-only, so equal instances stay equal.
 */
class TankstelleMarkerCampaign(val trackingId: Int?, val isImageDeal: Boolean, val menuIcon: String?, val logoList: String?, val logoListDark: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TankstelleMarkerCampaign) return false

        if (trackingId != other.trackingId) return false
        if (isImageDeal != other.isImageDeal) return false
        if (menuIcon != other.menuIcon) return false
        if (logoList != other.logoList) return false
        if (logoListDark != other.logoListDark) return false

        return true
    }

    override fun hashCode(): Int {
        // On a null trackingId, Kotlin's nullable hashCode returns 0, so no explicit null check is
        // needed.
        var result = trackingId.hashCode()
        result = 31 * result + isImageDeal.hashCode()
        result = 31 * result + (menuIcon?.hashCode() ?: 0)
        result = 31 * result + (logoList?.hashCode() ?: 0)
        result = 31 * result + (logoListDark?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The labels trackingID and imageDeal differ from the property names.
        return "TankstelleMarkerCampaign(trackingID=$trackingId, imageDeal=$isImageDeal, menuIcon=$menuIcon, logoList=$logoList, logoListDark=$logoListDark)"
    }
}
