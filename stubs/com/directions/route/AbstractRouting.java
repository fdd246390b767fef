/*
 * Stand-in for the Google Directions client (jd-alexander Google-Directions-Android, on no
 * registry reached here), with the members its callers use: a Routing built with travel mode,
 * listener, key, alternatives and waypoints fetches the route from the directions service (the
 * system property directions.url, else Google's host) off the main thread and reports the start,
 * the decoded route or the failure to the listener on the main thread.
 */
package com.directions.route;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class AbstractRouting {

    public enum TravelMode {
        DRIVING("driving"), WALKING("walking"), BIKING("bicycling"), TRANSIT("transit");

        final String value;

        TravelMode(String value) {
            this.value = value;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    protected abstract String constructURL();

    protected abstract RoutingListener listener();

    public void execute() {
        final RoutingListener listener = listener();
        main.post(listener::onRoutingStart);
        new Thread(() -> {
            try {
                final List<Route> routes = parse(download(constructURL()));
                main.post(() -> listener.onRoutingSuccess(routes, 0));
            } catch (final RouteException e) {
                main.post(() -> listener.onRoutingFailure(e));
            }
        }, "directions").start();
    }

    static String base() {
        return System.getProperty("directions.url", "https://maps.googleapis.com/maps/api/directions/json");
    }

    static String format(LatLng point) {
        return String.format(Locale.ENGLISH, "%f,%f", point.latitude, point.longitude);
    }

    private static String download(String url) throws RouteException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new RouteException(e.getMessage());
        }
    }

    private static List<Route> parse(String body) throws RouteException {
        JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
        String status = answer.has("status") ? answer.get("status").getAsString() : "UNKNOWN_ERROR";
        if (!"OK".equals(status)) {
            throw new RouteException(status);
        }
        List<Route> routes = new ArrayList<>();
        for (JsonElement element : answer.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            int distance = 0;
            JsonArray legs = route.getAsJsonArray("legs");
            if (legs != null) {
                for (JsonElement leg : legs) {
                    distance += leg.getAsJsonObject().getAsJsonObject("distance").get("value").getAsInt();
                }
            }
            routes.add(new Route(decode(route.getAsJsonObject("overview_polyline").get("points").getAsString()), distance));
        }
        return Collections.unmodifiableList(routes);
    }

    /** Google's encoded polyline format (1e5 precision, zig-zag, 5-bit chunks). */
    static List<LatLng> decode(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        long lat = 0, lng = 0;
        while (index < encoded.length()) {
            long[] value = new long[2];
            for (int i = 0; i < 2; i++) {
                long result = 0;
                int shift = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (long) (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}
