/*
 * Wraps any DisplayableStation as a map ClusterItem, classifying it by its concrete class and
 * fixing its LatLng from the station's coordinates when constructed. Building one from an
 * unsupported station class throws from Type.fromClass through the default constructor argument.
 */
package de.lansavia.clevertanken.sharedui.gms.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation

/**
 * Adapter class to provide station information as [ClusterItem]
 *
 * @property [item] the wrapped station content
 * @property [type] the wrapped station type
 * @property [position] the wrapped position of the item
 */
class LocationClusterItem(val item: DisplayableStation, val type: Type = Type.fromClass(item.javaClass), private val position: LatLng = LatLng(item.latitude, item.longitude)) : ClusterItem {

    /**
     * Returns the same station instance that was passed in, so callers can reach its price and id.
     */
    fun getStationItem() = item

    /**
     * The position is computed once at construction, so it reflects the station's coordinates at
     * that moment.
     */
    override fun getPosition() = position

    /**
     * Every item has no snippet and no title.
     */
    override fun getSnippet(): String? = null

    override fun getTitle(): String? = null

    /**
     * All items share the same fixed z-index of 1.
     */
    override fun getZIndex() = 1.0f

    /**
     * Two items are equal only if their stations are equal by the station's own equals, and their
     * types and positions match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationClusterItem) return false

        if (item != other.item) return false
        if (type != other.type) return false
        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        var result = item.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + position.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocationClusterItem(item=$item, type=$type, position=$position)"
    }

    /**
     * The categories that fromClass can assign to a wrapped station.
     */
    enum class Type {
        GAS_STATION,
        CHARGING_STATION,
        POI;

        companion object {
            /**
             * The match is on the exact runtime class, so a subclass of a listed class falls to
             * the else branch and throws.
             */
            fun fromClass(clazz: Class<*>) = when (clazz) {
                TankstelleMarkerContent::class.java -> GAS_STATION
                ChargingStationMarkerContent::class.java -> CHARGING_STATION
                POI::class.java -> POI
                else -> throw IllegalArgumentException("unsupported class")
            }
        }
    }
}
