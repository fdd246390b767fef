/*
 * Wraps a located item for map clustering, recording its kind and a position fixed from its
 * coordinates at construction. Equality and hash code depend only on kind and wrapped item, so
 * wrappers of equal items count as the same cluster item even if their positions differ.
 */
package de.lansavia.clevertanken.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import de.lansavia.cleverladen.model.ChargingStation;
import de.lansavia.clevertanken.base.model.HasLocation;
import de.lansavia.clevertanken.base.model.POI;
import de.lansavia.clevertanken.base.model.Tankstelle;

public class LocationClusterItem implements ClusterItem {

    public enum Type {
        GAS_STATION, CHARGING_STATION, POI;

        /**
         * Matches the exact runtime class, so a subclass of any listed type throws
         * IllegalArgumentException.
         */
        private static Type fromClass(Class clazz) {
            if (clazz == Tankstelle.class) return GAS_STATION;
            if (clazz == ChargingStation.class) return CHARGING_STATION;
            if (clazz == POI.class) return POI;
            throw new IllegalArgumentException("unsupported class");
        }
    }

    public final LatLng position;

    public final Type type;
    public final HasLocation item;

    /**
     * item must not be null, because getClass is called on it, and must be one of the three
     * supported classes.
     */
    LocationClusterItem(HasLocation item) {
        this.type = Type.fromClass(item.getClass());
        this.item = item;
        // The coordinates are read once, so later changes to the item's coordinates do not move
        // this cluster item.
        position = new LatLng(item.getLatitude(), item.getLongitude());
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationClusterItem that = (LocationClusterItem) o;

        if (type != that.type) return false;
        // Two null items count as equal; otherwise the wrapped item's own equals decides.
        return item != null ? item.equals(that.item) : that.item == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, keeping equal items in the same hash bucket.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (item != null ? item.hashCode() : 0);
        return result;
    }
}
