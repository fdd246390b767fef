/*
 * Wraps a supported location for clustering, fixing its type from the exact runtime class and its
 * LatLng once at construction. Equality and hash codes use only the type and the wrapped location,
 * so wrappers of equal locations match, and the stored position takes no part in either.
 */
package de.dallavik.clevertanken.sharedui.map;

import com.google.android.gms.maps.model.LatLng;

import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.tanken.model.POI;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;

import clustering.ClusterableItem;
import location.LocationItem;

public class LocationClusterItem implements ClusterableItem {
    public final Type type;
    public final LocationItem location;
    public final LatLng position;

    /**
     * Throws IllegalArgumentException from Type.fromClass for any location that is not exactly one
     * of the three supported classes.
     */
    LocationClusterItem(LocationItem location) {
        this.type = Type.fromClass(location.getClass());
        this.location = location;
        this.position = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationClusterItem that = (LocationClusterItem) o;

        if (type != that.type) return false;
        return location != null ? location.equals(that.location) : that.location == null;

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    public enum Type {
        GAS_STATION,
        CHARGING_STATION,
        POI;

        /**
         * Compares classes with ==, so a subclass of Tankstelle, ChargingStation or POI is
         * rejected rather than mapped to its parent's type.
         */
        private static Type fromClass(Class<?> clazz) {
            if (clazz == Tankstelle.class) {
                return GAS_STATION;
            } else if (clazz == ChargingStation.class) {
                return CHARGING_STATION;
            } else if (clazz == POI.class) {
                return POI;
            } else {
                throw new IllegalArgumentException("unsupported class");
            }
        }
    }
}
