/*
 * Stand-in for the Google Directions client (jd-alexander Google-Directions-Android, on no
 * registry reached here), with the members its callers use: a Routing built with travel mode,
 * listener, key, alternatives and waypoints fetches the route from the directions service (the
 * system property directions.url, else Google's host) off the main thread and reports the start,
 * the decoded route or the failure to the listener on the main thread.
 */
package com.directions.route;

public class RouteException extends Exception {
    public RouteException(String message) {
        super(message);
    }
}
