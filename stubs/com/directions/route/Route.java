/*
 * Stand-in for the Google Directions client (jd-alexander Google-Directions-Android, on no
 * registry reached here), with the members its callers use: a Routing built with travel mode,
 * listener, key, alternatives and waypoints fetches the route from the directions service (the
 * system property directions.url, else Google's host) off the main thread and reports the start,
 * the decoded route or the failure to the listener on the main thread.
 */
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {
    private final List<LatLng> points;
    private final int distanceValue;

    Route(List<LatLng> points, int distanceValue) {
        this.points = points;
        this.distanceValue = distanceValue;
    }

    /** The points of the route's overview polyline. */
    public List<LatLng> getPoints() {
        return points;
    }

    /** The length of the route in metres. */
    public int getDistanceValue() {
        return distanceValue;
    }
}
