/*
 * Stand-in for the Google Directions client (jd-alexander Google-Directions-Android, on no
 * registry reached here), with the members its callers use: a Routing built with travel mode,
 * listener, key, alternatives and waypoints fetches the route from the directions service (the
 * system property directions.url, else Google's host) off the main thread and reports the start,
 * the decoded route or the failure to the listener on the main thread.
 */
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Routing extends AbstractRouting {

    private final TravelMode travelMode;
    private final RoutingListener listener;
    private final String key;
    private final boolean alternativeRoutes;
    private final LatLng[] waypoints;

    private Routing(Builder builder) {
        this.travelMode = builder.travelMode;
        this.listener = builder.listener;
        this.key = builder.key;
        this.alternativeRoutes = builder.alternativeRoutes;
        this.waypoints = builder.waypoints;
    }

    @Override
    protected RoutingListener listener() {
        return listener;
    }

    /** Origin is the first waypoint, destination the last; the ones between become via points. */
    @Override
    protected String constructURL() {
        StringBuilder url = new StringBuilder(base())
                .append("?origin=").append(format(waypoints[0]))
                .append("&destination=").append(format(waypoints[waypoints.length - 1]))
                .append("&mode=").append(travelMode.value)
                .append("&alternatives=").append(alternativeRoutes);
        if (waypoints.length > 2) {
            StringBuilder via = new StringBuilder();
            for (int i = 1; i < waypoints.length - 1; i++) {
                via.append(i > 1 ? "|" : "").append(format(waypoints[i]));
            }
            url.append("&waypoints=").append(URLEncoder.encode(via.toString(), StandardCharsets.UTF_8));
        }
        if (key != null) {
            url.append("&key=").append(URLEncoder.encode(key, StandardCharsets.UTF_8));
        }
        return url.toString();
    }

    public static class Builder {
        private TravelMode travelMode = TravelMode.DRIVING;
        private RoutingListener listener;
        private String key;
        private boolean alternativeRoutes;
        private LatLng[] waypoints;

        public Builder travelMode(TravelMode travelMode) {
            this.travelMode = travelMode;
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder alternativeRoutes(boolean alternativeRoutes) {
            this.alternativeRoutes = alternativeRoutes;
            return this;
        }

        public Builder waypoints(LatLng... waypoints) {
            this.waypoints = waypoints;
            return this;
        }

        public Routing build() {
            if (waypoints == null || waypoints.length < 2) {
                throw new IllegalArgumentException("a route needs at least two waypoints");
            }
            return new Routing(this);
        }
    }
}
