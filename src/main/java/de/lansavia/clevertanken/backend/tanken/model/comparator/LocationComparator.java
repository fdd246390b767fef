/*
 * Orders stations by their distance from a target point fixed at construction. Stations with a
 * location rank ahead of those without, and the rest are compared by distances computed on each
 * call.
 */
package de.lansavia.clevertanken.backend.tanken.model.comparator;

import de.lansavia.clevertanken.backend.model.LatLng;
import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;

import java.util.Comparator;

import app.log.GeoUtils;

public class LocationComparator implements Comparator<DisplayableStation> {
    public static final int DIRECTION_UP = -1;
    public static final int DIRECTION_DOWN = 1;

    /**
     * With the default 1, a farther lhs gives c = 1 and goes after rhs, so the nearest stations
     * come first. DIRECTION_UP puts the farthest first.
     */
    private int mDirection = DIRECTION_DOWN;

    /**
     * Must be non-null whenever both compared stations have a location, since its coordinates are
     * read at that point.
     */
    private LatLng mTarget;

    public LocationComparator(LatLng target) {
        mTarget = target;
    }

    public LocationComparator(LatLng target, int direction) {
        mTarget = target;
        mDirection = direction;
    }

    @Override
    public int compare(final DisplayableStation lhs, final DisplayableStation rhs) {
        int lhsCount = lhs.hasLocation() ? 1 : 0;
        int rhsCount = rhs.hasLocation() ? 1 : 0;

        // Stations without a location end up last whatever mDirection is, because this result is
        // returned unscaled.
        if (rhsCount - lhsCount != 0) {
            return rhsCount - lhsCount;
        }

        int c = 0;

        float lhsDistance = Math.abs(GeoUtils.distanceBetween(mTarget.latitude, mTarget.longitude, lhs.getLatitude(), lhs.getLongitude()));
        float rhsDistance = Math.abs(GeoUtils.distanceBetween(mTarget.latitude, mTarget.longitude, rhs.getLatitude(), rhs.getLongitude()));

        if (lhsDistance > rhsDistance) {
            c = 1;
        } else if (rhsDistance > lhsDistance) {
            c = -1;
        }

        return c * mDirection;
    }
}
