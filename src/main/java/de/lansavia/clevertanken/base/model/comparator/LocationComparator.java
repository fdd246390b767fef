package de.lansavia.clevertanken.base.model.comparator;

import com.google.android.gms.maps.model.LatLng;

import de.lansavia.clevertanken.base.model.HasLocation;

import app.log.GeoUtils;

import java.util.Comparator;

/**
 * Comparator-Klasse, die {@link HasLocation} vergleichen kann. Die Distanz wird im Zuge
 * des Vergleichs berechnet.
 */
public class LocationComparator implements Comparator<HasLocation> {
    /**
     * Unlike DistanceComparator, DIRECTION_DOWN (1) is the default here and yields ascending
     * distance to the target; DIRECTION_UP reverses it.
     */
    public static final int DIRECTION_UP = -1;
    public static final int DIRECTION_DOWN = 1;

    private LatLng mTarget;

    private int mDirection = DIRECTION_DOWN;

    /**
     * Erzeugt einen {@code LocationComparator}, der eine aufsteigende Sortierung anhand der
     * Distanz der beiden Objekte zum {@code target} durchführt.
     */
    public LocationComparator(LatLng target) {
        // The target must not be null, since compare reads its coordinates.
        mTarget = target;
    }

    public LocationComparator(LatLng target, int direction) {
        mTarget = target;
        mDirection = direction;
    }

    /**
     * Objects with a location always sort first, independent of direction. Distances are computed
     * anew on every call, so a sort recomputes them for each comparison.
     */
    @Override
    public int compare(HasLocation lhs, HasLocation rhs) {
        // Top-Priorität hat, ob Locatable tatsächlich eine Location besitzt
        int hasDistance = (lhs.hasLocation() ? 1 : 0) * -1;
        hasDistance += (rhs.hasLocation() ? 1 : 0);
        if (hasDistance != 0) {
            return hasDistance;
        }

        // danach zählt Distanz
        float lhsDist = GeoUtils.distanceBetween(mTarget.latitude, mTarget.longitude, lhs.getLatitude(), lhs.getLongitude());
        // Only the magnitude of the distance is compared.
        lhsDist = Math.abs(lhsDist);
        float rhsDist = GeoUtils.distanceBetween(mTarget.latitude, mTarget.longitude, rhs.getLatitude(), rhs.getLongitude());
        rhsDist = Math.abs(rhsDist);
        int closer_by = 0;
        if (lhsDist > rhsDist) {
            closer_by = 1;
        } else if (rhsDist > lhsDist) {
            closer_by = -1;
        }
        return closer_by * mDirection;
    }
}
