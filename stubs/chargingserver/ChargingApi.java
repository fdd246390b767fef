// Stand-in for the charging endpoints of the app's own backend (served by the backend stand-in server
// through this handler), with its data files beside it: charging_stations.json, plugs.json, evehicles.json.
package chargingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the charging endpoints of the app's own backend (v3/charging_stations, its map
 * grid, v2/plugs/all, v1/evehicles/all, v1/charging_stations/details (by station id, or the station of a spot's evse_id) and the charging price
 * report). It serves the stations, plugs and vehicles of its data files and does the searching
 * itself: distance and radius, place name, id lists, plug and capacity filters, the map area and
 * its grid, opening state from the opening periods, and reported prices stored per station.
 */
public class ChargingApi {

    /** Status and JSON body of one answer. */
    public static final class Answer {
        public final int status;
        public final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
    /** The date form the app parses: 2026-12-01T10:00:00+01:00. */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final String[] DAYS = {"Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag"};

    private final List<JsonObject> stations = new ArrayList<>();
    private final JsonObject plugs;
    private final JsonArray vehicles;
    /** Reported prices, newest last, per station id. */
    public final Map<Integer, List<Float>> reportedPrices = new LinkedHashMap<>();

    public ChargingApi() {
        for (JsonElement e : read("charging_stations.json").getAsJsonArray()) {
            stations.add(e.getAsJsonObject());
        }
        plugs = read("plugs.json").getAsJsonObject();
        vehicles = read("evehicles.json").getAsJsonArray();
    }

    /** A data file beside this class (from the project root or from app/, where tests run). */
    static File dataFile(String name) {
        File file = new File("stubs/chargingserver/" + name);
        return file.exists() ? file : new File("../stubs/chargingserver/" + name);
    }

    private static JsonElement read(String name) {
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile(name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (Exception e) {
            throw new IllegalStateException("charging data " + name, e);
        }
    }

    /**
     * Answers one request, or null when the path is not a charging path. path is relative to
     * /api/ (e.g. "v3/charging_stations").
     */
    public synchronized Answer handle(String method, String path, Map<String, String> query, String body) {
        switch (path) {
            case "v3/charging_stations":
                return search(query);
            case "v3/charging_stations/map":
                return map(query);
            case "v2/plugs/all":
                return new Answer(200, plugs.toString());
            case "v1/evehicles/all":
                return new Answer(200, vehicles.toString());
            case "v1/charging_stations/details":
                return details(query);
            case "v1/preise-melden-ladestation":
                return "POST".equals(method) ? report(body) : error(405, "method not allowed");
            default:
                return null;
        }
    }

    private Answer search(Map<String, String> q) {
        Filter filter = new Filter(q);
        List<JsonObject> result = new ArrayList<>();
        if (q.containsKey("idlist")) {
            Set<Integer> ids = intSet(q.get("idlist"));
            for (JsonObject s : stations) {
                if (ids.contains(s.get("id").getAsInt())) {
                    addIfMatching(result, s, filter, Double.NaN, Double.NaN);
                }
            }
        } else if (q.containsKey("lat") && q.containsKey("lon")) {
            double lat = Double.parseDouble(q.get("lat"));
            double lon = Double.parseDouble(q.get("lon"));
            double radius = number(q, "radius", 5);
            for (JsonObject s : stations) {
                if (distanceKm(lat, lon, s) <= radius) {
                    addIfMatching(result, s, filter, lat, lon);
                }
            }
            result.sort(Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));
        } else if (q.containsKey("ort")) {
            String place = decode(q.get("ort")).trim().toLowerCase(Locale.GERMAN);
            double lat = 0, lon = 0;
            int matches = 0;
            for (JsonObject s : stations) {
                if (place.equals(s.get("city").getAsString().toLowerCase(Locale.GERMAN)) || place.equals(s.get("zip").getAsString())) {
                    lat += s.get("lat").getAsDouble();
                    lon += s.get("lon").getAsDouble();
                    matches++;
                }
            }
            if (matches == 0) {
                return error(400, "Ort nicht gefunden: " + place);
            }
            lat /= matches;
            lon /= matches;
            double radius = number(q, "radius", 5);
            for (JsonObject s : stations) {
                if (distanceKm(lat, lon, s) <= radius) {
                    addIfMatching(result, s, filter, lat, lon);
                }
            }
            result.sort(Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));
        } else {
            return error(400, "lat/lon, ort oder idlist fehlt");
        }
        JsonObject answer = new JsonObject();
        answer.add("ladestationen", limit(result, q));
        return new Answer(200, answer.toString());
    }

    /**
     * The map area is centred on lat/lon and spans width degrees of latitude and height degrees of
     * longitude; it is cut into gridcount_x by gridcount_y cells and each cell yields at most its
     * share of limit, nearest to the centre first.
     */
    private Answer map(Map<String, String> q) {
        if (!q.containsKey("lat") || !q.containsKey("lon")) {
            return error(400, "lat/lon fehlt");
        }
        Filter filter = new Filter(q);
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        double latSpan = Math.abs(number(q, "width", 0.1));
        double lonSpan = Math.abs(number(q, "height", 0.1));
        int gx = Math.max(1, (int) number(q, "gridcount_x", 1));
        int gy = Math.max(1, (int) number(q, "gridcount_y", 1));
        int limit = (int) number(q, "limit", 100);
        int perCell = Math.max(1, (int) Math.ceil(limit / (double) (gx * gy)));
        Map<Integer, Integer> cellCounts = new LinkedHashMap<>();
        List<JsonObject> inArea = new ArrayList<>();
        for (JsonObject s : stations) {
            double dLat = s.get("lat").getAsDouble() - (lat - latSpan / 2);
            double dLon = s.get("lon").getAsDouble() - (lon - lonSpan / 2);
            if (dLat >= 0 && dLat <= latSpan && dLon >= 0 && dLon <= lonSpan) {
                addIfMatching(inArea, s, filter, lat, lon);
            }
        }
        inArea.sort(Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));
        JsonArray result = new JsonArray();
        for (JsonObject s : inArea) {
            JsonObject position = s.getAsJsonObject("position");
            int cx = Math.min(gx - 1, (int) ((position.get(POSITION_LAT).getAsDouble() - (lat - latSpan / 2)) / latSpan * gx));
            int cy = Math.min(gy - 1, (int) ((position.get(POSITION_LON).getAsDouble() - (lon - lonSpan / 2)) / lonSpan * gy));
            int n = cellCounts.merge(cx * gy + cy, 1, Integer::sum);
            if (n <= perCell && result.size() < limit) {
                result.add(s);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("estations", result);
        answer.add("pois", new JsonArray());
        answer.addProperty("suchmethode", "KARTE");
        return new Answer(200, answer.toString());
    }

    private Answer details(Map<String, String> q) {
        if (q.containsKey("evse_id")) {
            // the station that holds the spot, as the searches list it
            for (JsonObject s : stations) {
                for (JsonElement spot : s.getAsJsonArray("chargingSpots")) {
                    if (q.get("evse_id").equals(spot.getAsJsonObject().get("publicKey").getAsString())) {
                        List<JsonObject> found = new ArrayList<>();
                        addIfMatching(found, s, new Filter(new java.util.HashMap<>()), Double.NaN, Double.NaN);
                        return new Answer(200, found.get(0).toString());
                    }
                }
            }
            return error(404, "Ladepunkt nicht gefunden");
        }
        JsonObject station = byId(q.get("id"));
        if (station == null) {
            return error(404, "Ladestation nicht gefunden");
        }
        JsonObject answer = new JsonObject();
        answer.add("openingHours", openingHours(station, ZonedDateTime.now(ZONE)));
        return new Answer(200, answer.toString());
    }

    private Answer report(String body) {
        JsonArray prices;
        try {
            prices = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("preise");
        } catch (Exception e) {
            return error(400, "preise fehlt");
        }
        if (prices == null || prices.isEmpty()) {
            return error(400, "preise fehlt");
        }
        List<Object[]> accepted = new ArrayList<>();
        for (JsonElement e : prices) {
            JsonObject p = e.getAsJsonObject();
            JsonObject station = p.has("ladestation.id") ? byId(p.get("ladestation.id").getAsString()) : null;
            if (station == null) {
                return error(400, "unbekannte Ladestation");
            }
            float price;
            try {
                price = Float.parseFloat(p.get("preis").getAsString());
            } catch (Exception ex) {
                return error(400, "ungültiger Preis");
            }
            if (price <= 0f || price >= 10f) {
                return error(400, "ungültiger Preis");
            }
            accepted.add(new Object[]{station, price});
        }
        for (Object[] a : accepted) {
            JsonObject station = (JsonObject) a[0];
            station.addProperty("price", (Float) a[1]);
            station.addProperty("dateOfPrice", ZonedDateTime.now(ZONE).format(TIME));
            reportedPrices.computeIfAbsent(station.get("id").getAsInt(), k -> new ArrayList<>()).add((Float) a[1]);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ladestationen_gemeldet", accepted.size());
        return new Answer(200, answer.toString());
    }

    /** Plug and capacity filter of a search: steckertyp (plug ids), leistung_min, leistung_max. */
    private static final class Filter {
        final Set<Integer> plugIds;
        final double min;
        final double max;

        Filter(Map<String, String> q) {
            plugIds = intSet(decode(q.getOrDefault("steckertyp", "")));
            min = number(q, "leistung_min", 0);
            max = number(q, "leistung_max", Double.MAX_VALUE);
        }

        boolean accepts(JsonObject plug) {
            if (!plugIds.isEmpty() && !plugIds.contains(plug.get("id").getAsInt())) {
                return false;
            }
            if (!plug.has("capacity") || plug.get("capacity").isJsonNull()) {
                return true;
            }
            double capacity = plug.get("capacity").getAsDouble();
            return capacity >= min && capacity <= max;
        }
    }

    /** Adds the station as the app reads it when one of its plugs passes the filter. */
    private void addIfMatching(List<JsonObject> result, JsonObject s, Filter filter, double lat, double lon) {
        boolean matches = false;
        for (JsonElement spot : s.getAsJsonArray("chargingSpots")) {
            for (JsonElement plug : spot.getAsJsonObject().getAsJsonArray("plugs")) {
                matches |= filter.accepts(plug.getAsJsonObject());
            }
        }
        if (!matches) {
            return;
        }
        JsonObject out = s.deepCopy();
        out.remove("lat");
        out.remove("lon");
        out.remove("periods");
        JsonObject position = new JsonObject();
        position.addProperty(POSITION_LAT, s.get("lat").getAsDouble());
        position.addProperty(POSITION_LON, s.get("lon").getAsDouble());
        out.add("position", position);
        out.add("openingHours", openingHours(s, ZonedDateTime.now(ZONE)));
        out.addProperty("distance", Double.isNaN(lat) ? 0 : distanceKm(lat, lon, s));
        result.add(out);
    }

    static final String POSITION_LAT = "lat";
    static final String POSITION_LON = "lon";

    /**
     * geoeffnet: whether now falls into one of today's periods ("HH:mm-HH:mm", 24:00 = midnight);
     * naechste_oeffnungszeit: the next start of a period when closed.
     */
    static JsonObject openingHours(JsonObject station, ZonedDateTime now) {
        JsonArray periods = station.getAsJsonArray("periods");
        JsonObject hours = new JsonObject();
        hours.add("periods", periods);
        boolean open = false;
        ZonedDateTime next = null;
        for (int dayOffset = 0; dayOffset < 8 && next == null; dayOffset++) {
            ZonedDateTime day = now.plusDays(dayOffset);
            for (JsonElement e : periods) {
                JsonArray period = e.getAsJsonArray();
                if (!DAYS[day.getDayOfWeek().getValue() - 1].equals(period.get(0).getAsString())) {
                    continue;
                }
                String[] range = period.get(1).getAsString().split("-");
                LocalTime start = LocalTime.parse(range[0]);
                boolean toMidnight = "24:00".equals(range[1]);
                LocalTime end = toMidnight ? LocalTime.MAX : LocalTime.parse(range[1]);
                ZonedDateTime startAt = day.with(start);
                if (dayOffset == 0 && !now.toLocalTime().isBefore(start) && now.toLocalTime().isBefore(end)) {
                    open = true;
                } else if (startAt.isAfter(now) && (next == null || startAt.isBefore(next))) {
                    next = startAt.withNano(0);
                }
            }
            if (open) {
                break;
            }
        }
        hours.addProperty("geoeffnet", open);
        if (!open && next != null) {
            hours.addProperty("naechste_oeffnungszeit", next.format(TIME));
        }
        return hours;
    }

    private JsonObject byId(String id) {
        try {
            int wanted = Integer.parseInt(id.trim());
            for (JsonObject s : stations) {
                if (s.get("id").getAsInt() == wanted) {
                    return s;
                }
            }
        } catch (Exception e) {
            // not a number: no such station
        }
        return null;
    }

    private static JsonArray limit(List<JsonObject> list, Map<String, String> q) {
        int limit = (int) number(q, "limit", 100);
        JsonArray out = new JsonArray();
        for (JsonObject s : list) {
            if (out.size() < limit) {
                out.add(s);
            }
        }
        return out;
    }

    static double distanceKm(double lat, double lon, JsonObject s) {
        double lat2 = s.get("lat").getAsDouble();
        double lon2 = s.get("lon").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLon = Math.toRadians(lon2 - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Set<Integer> intSet(String list) {
        Set<Integer> ids = new HashSet<>();
        for (String part : decode(list).split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add(Integer.parseInt(part.trim()));
            }
        }
        return ids;
    }

    private static double number(Map<String, String> q, String key, double fallback) {
        String value = q.get(key);
        return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
    }

    private static String decode(String value) {
        return value == null ? "" : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static Answer error(int status, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("detail", detail);
        return new Answer(status, body.toString());
    }

}
