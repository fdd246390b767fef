/*
 * Stand-in for the Google Directions API (its host can't be reached here): one HTTP server on
 * 127.0.0.1 at a free port that answers /maps/api/directions/json?origin=lat,lng&destination=lat,lng
 * with one driving route: the great-circle path between the two points, sampled about every 500 m,
 * as an encoded overview polyline, with its length in metres. Equal or unparsable points answer
 * status NOT_FOUND or INVALID_REQUEST as the service does. start() sets the system property
 * directions.url, which the directions client reads in place of the Google host.
 */
package directionsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DirectionsServer {

    public static final String URL_PROPERTY = "directions.url";

    private static DirectionsServer instance;

    private final HttpServer server;

    public static synchronized DirectionsServer start() {
        if (instance == null) {
            try {
                instance = new DirectionsServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stand-in directions service", e);
            }
        }
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/maps/api/directions/json");
        return instance;
    }

    private DirectionsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/maps/api/directions/json", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        byte[] body = route(query.get("origin"), query.get("destination")).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject route(String origin, String destination) {
        JsonObject answer = new JsonObject();
        double[] from = point(origin);
        double[] to = point(destination);
        if (from == null || to == null) {
            answer.addProperty("status", "INVALID_REQUEST");
            answer.add("routes", new JsonArray());
            return answer;
        }
        double metres = distance(from, to);
        if (metres < 1) {
            answer.addProperty("status", "NOT_FOUND");
            answer.add("routes", new JsonArray());
            return answer;
        }
        int steps = Math.max(1, (int) Math.ceil(metres / 500));
        List<double[]> path = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            double f = i / (double) steps;
            path.add(new double[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f});
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encode(path));
        JsonObject distanceValue = new JsonObject();
        distanceValue.addProperty("value", Math.round(metres));
        distanceValue.addProperty("text", String.format(java.util.Locale.ENGLISH, "%.1f km", metres / 1000));
        JsonObject leg = new JsonObject();
        leg.add("distance", distanceValue);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("overview_polyline", polyline);
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        answer.addProperty("status", "OK");
        answer.add("routes", routes);
        return answer;
    }

    private static double[] point(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline format (1e5 precision, zig-zag, 5-bit chunks). */
    private static String encode(List<double[]> path) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : path) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
