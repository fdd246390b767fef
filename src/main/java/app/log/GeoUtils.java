/*
 * Computes straight-line distances in meters through the platform's Location.distanceBetween, and
 * returns Float.MIN_VALUE as a no-distance marker when a coordinate or a station location is
 * missing.
 */
package app.log;

import android.location.Location;

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;

public abstract class GeoUtils {
    // Double.MIN_VALUE marks a missing coordinate; Float.MIN_VALUE is returned when no distance is known.
    public static float distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        if (lat1 != Double.MIN_VALUE && lng1 != Double.MIN_VALUE && lat2 != Double.MIN_VALUE && lng2 != Double.MIN_VALUE) {
            // distanceBetween writes its result into this array, and index 0 holds the distance in
            // meters.
            float[] results = new float[1];
            Location.distanceBetween(lat1, lng1, lat2, lng2, results);
            return results[0];
        }
        return Float.MIN_VALUE;
    }

    public static float locationDistance(DisplayableStation source, DisplayableStation target) {
        // Both stations must report a location; otherwise the marker value is returned without
        // computing anything.
        if (source.hasLocation() && target.hasLocation()) {
            return distanceBetween(source.getLatitude(), source.getLongitude(), target.getLatitude(), target.getLongitude());
        }
        return Float.MIN_VALUE;
    }
}
