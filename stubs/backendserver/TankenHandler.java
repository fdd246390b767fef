/*
 * Stand-in backend, fuel area: station searches (location, place, route, id list, map grid),
 * station details v1/v2, price graph, clever deals, statistics, start info, fuel-type limits, app
 * config, featured apps, price and complaint reports, fueling/charging tracking, push device,
 * alarm and favourite calls. Answers from data/*.json; reports, alarms and devices are stored.
 */
package backendserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backendserver.BackendServer.Request;
import backendserver.BackendServer.Response;

public final class TankenHandler implements BackendServer.Handler {

    /** A price older than this counts as outdated (veraltete=0 leaves such stations out). */
    static final long OUTDATED_MINUTES = 24 * 60;

    private static final Pattern DEAL_STATIONS = Pattern.compile("/api/v1/clever-deals/([^/]+)/stations");
    private static final Pattern STATS_AGGREGATED = Pattern.compile("/api/statistics/aggregated/v1/(\\d+)/?");
    private static final Pattern STATS_CURRENT = Pattern.compile("/api/statistics/current/v1/(\\d+)/?");
    private static final Pattern STATS_HISTORY = Pattern.compile("/api/statistics/history/v1/(\\d+)/(-?\\d+)/?");

    private final JsonArray stations = BackendServer.dataJson("stations.json").getAsJsonArray();
    private final JsonArray fuelTypes = BackendServer.dataJson("fueltypes.json").getAsJsonArray();
    private final JsonArray cities = BackendServer.dataJson("cities.json").getAsJsonArray();
    private final JsonArray deals = BackendServer.dataJson("deals.json").getAsJsonArray();
    private final JsonObject history = BackendServer.dataJson("history.json").getAsJsonObject();

    /** Stored by the POST/report calls; read by tests through the getters below. */
    public static final List<JsonObject> PRICE_REPORTS = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> COMPLAINTS = new CopyOnWriteArrayList<>();
    public static final List<JsonObject> TRACKED = new CopyOnWriteArrayList<>();
    public static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    public static final Map<String, JsonObject> ALARMS = new ConcurrentHashMap<>();
    public static final Map<String, JsonArray> FAVORITES = new ConcurrentHashMap<>();

    @Override
    public Response handle(Request r) {
        String p = r.path;
        Matcher m;
        switch (p) {
            case "/api/preise-abrufen/v2":
                return searchStations(r);
            case "/api/preise-abrufen-map/v2":
                return mapStations(r);
            case "/api/tankstelle-details/v1":
                return Response.ok(stationList(byIds(r.params("idlist")), 0, r.intParam("spritsortengruppe", 0), null, true));
            case "/api/station-details/v1": {
                JsonObject station = byId(r.intParam("id", -1));
                return station == null ? notFound() : Response.ok(detail(station));
            }
            case "/api/station-details/v2": {
                JsonObject station = byId(r.intParam("id", -1));
                if (station == null) {
                    return notFound();
                }
                JsonArray list = new JsonArray();
                list.add(detail(station));
                return Response.ok(list);
            }
            case "/api/station-details/graph/v2":
                return priceGraph(r);
            case "/api/v1/clever-deals":
                return cleverDeals(r);
            case "/api/statistics/cities/v1/":
                return Response.ok(citiesJson());
            case "/api/app-startinformationen-abholen/v3":
                return startInfo(r);
            case "/api/fueltype-limits":
                return Response.ok(BackendServer.dataJson("limits.json"));
            case "/api/v1/app-config":
                return Response.ok(BackendServer.dataJson("appconfig.json"));
            case "/api/featured-apps/v1":
                return Response.ok(BackendServer.dataJson("featured.json"));
            case "/api/preise-melden/v1":
                return reportPrices(r);
            case "/api/mts-k-beschwerde/v1":
                return complaint(r);
            case "/api/analytics/fueling/v1":
            case "/api/analytics/charging/v1":
                return track(r);
            case "/api/push_notifications/v3/device/android/add/":
                return registerDevice(r);
            case "/api/push_notifications/v1/alarm/set/":
                return setAlarm(r);
            case "/api/push_notifications/v1/alarm/remove/":
                return removeAlarm(r);
            case "/api/push_notifications/v1/favorite/update/":
                return updateFavorites(r);
            default:
                break;
        }
        if ((m = DEAL_STATIONS.matcher(p)).matches()) {
            JsonObject deal = deal(m.group(1));
            return deal == null ? notFound() : Response.ok(stationList(byIds(split(deal.getAsJsonArray("stations"))), 0, r.intParam("spritsortengruppe", 0), null, true));
        }
        if ((m = STATS_CURRENT.matcher(p)).matches()) {
            return Response.ok(currentStatistics(Integer.parseInt(m.group(1))));
        }
        if ((m = STATS_AGGREGATED.matcher(p)).matches()) {
            return aggregatedStatistics(Integer.parseInt(m.group(1)), r);
        }
        if ((m = STATS_HISTORY.matcher(p)).matches()) {
            return historyStatistics(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), r);
        }
        return null;
    }

    // ---- station searches ------------------------------------------------------------------

    private Response searchStations(Request r) {
        int group = r.intParam("spritsortengruppe", 0);
        boolean withOutdated = r.intParam("veraltete", 0) == 1;
        boolean paymentOnly = r.intParam("payment_only", 0) == 1;
        int limit = r.intParam("limit", 0);
        List<JsonObject> found = new ArrayList<>();
        double[] origin = null;
        if (r.param("idlist") != null) {
            found = byIds(r.params("idlist"));
        } else if (r.param("route") != null) {
            List<double[]> route = new ArrayList<>();
            for (String point : r.param("route").split("\\|")) {
                String[] ll = point.split(",");
                route.add(new double[] { Double.parseDouble(ll[0]), Double.parseDouble(ll[1]) });
            }
            double corridor = r.doubleParam("distance", 5);
            for (JsonObject s : all()) {
                if (distanceToRoute(s, route) <= corridor) {
                    found.add(s);
                }
            }
            origin = route.get(0);
        } else {
            if (r.param("ort") != null) {
                JsonObject city = findPlace(r.param("ort"));
                if (city == null) {
                    return Response.error(400, "error_code", "unknown_place");
                }
                origin = new double[] { city.get("lat").getAsDouble(), city.get("lon").getAsDouble() };
            } else if (r.param("lat") != null && r.param("lon") != null) {
                origin = new double[] { r.doubleParam("lat", 0), r.doubleParam("lon", 0) };
            } else {
                return Response.error(400, "detail", "lat/lon, ort, route or idlist required");
            }
            double radius = r.doubleParam("radius", 5);
            for (JsonObject s : all()) {
                if (distance(origin[0], origin[1], s) <= radius) {
                    found.add(s);
                }
            }
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject s : found) {
            if (group != 0 && !s.getAsJsonObject("prices").has(String.valueOf(group))) {
                continue;
            }
            if (!withOutdated && s.get("updatedMinutesAgo").getAsLong() > OUTDATED_MINUTES) {
                continue;
            }
            if (paymentOnly && !s.get("cleverPay").getAsBoolean()) {
                continue;
            }
            result.add(s);
        }
        return Response.ok(stationList(result, limit, group, origin, false));
    }

    private Response mapStations(Request r) {
        int group = r.intParam("spritsortengruppe", 0);
        boolean withOutdated = r.intParam("veraltete", 0) == 1;
        boolean paymentOnly = r.intParam("payment_only", 0) == 1;
        double lat = r.doubleParam("lat", 0), lon = r.doubleParam("lon", 0);
        double width = r.doubleParam("width", 1), height = r.doubleParam("height", 1);
        int gridX = Math.max(1, r.intParam("gridcount_x", 1)), gridY = Math.max(1, r.intParam("gridcount_y", 1));
        int limit = r.intParam("limit", 0);
        double south = lat - height / 2, west = lon - width / 2;
        List<JsonObject> inBox = new ArrayList<>();
        for (JsonObject s : all()) {
            double sLat = s.get("lat").getAsDouble(), sLon = s.get("lon").getAsDouble();
            if (sLat < south || sLat > south + height || sLon < west || sLon > west + width) {
                continue;
            }
            if (group != 0 && !s.getAsJsonObject("prices").has(String.valueOf(group))) {
                continue;
            }
            if (!withOutdated && s.get("updatedMinutesAgo").getAsLong() > OUTDATED_MINUTES) {
                continue;
            }
            if (paymentOnly && !s.get("cleverPay").getAsBoolean()) {
                continue;
            }
            inBox.add(s);
        }
        // one count per grid cell, so the map can show clusters where the limit cuts stations off
        int[][] counts = new int[gridX][gridY];
        for (JsonObject s : inBox) {
            int x = Math.min(gridX - 1, (int) ((s.get("lon").getAsDouble() - west) / width * gridX));
            int y = Math.min(gridY - 1, (int) ((s.get("lat").getAsDouble() - south) / height * gridY));
            counts[x][y]++;
        }
        JsonObject result = stationList(inBox, limit, group, new double[] { lat, lon }, false);
        JsonArray grid = new JsonArray();
        for (int x = 0; x < gridX; x++) {
            for (int y = 0; y < gridY; y++) {
                if (counts[x][y] > 0) {
                    JsonObject cell = new JsonObject();
                    cell.addProperty("lat", south + (y + 0.5) * height / gridY);
                    cell.addProperty("lon", west + (x + 0.5) * width / gridX);
                    cell.addProperty("anzahl", counts[x][y]);
                    grid.add(cell);
                }
            }
        }
        result.add("grid", grid);
        return Response.ok(result);
    }

    /**
     * The list format JsonParser reads: stations sorted by price of the group (then distance), at
     * most limit (0 = all), each with its prices (the group's first), distance from origin in km.
     */
    JsonObject stationList(List<JsonObject> list, int limit, int group, double[] origin, boolean keepOrder) {
        List<JsonObject> sorted = new ArrayList<>(list);
        if (!keepOrder) {
            sorted.sort(Comparator.comparingDouble((JsonObject s) -> group != 0 ? s.getAsJsonObject("prices").get(String.valueOf(group)).getAsDouble() : 0)
                    .thenComparingDouble(s -> origin != null ? distance(origin[0], origin[1], s) : 0));
        }
        if (limit > 0 && sorted.size() > limit) {
            sorted = sorted.subList(0, limit);
        }
        JsonArray entries = new JsonArray();
        for (JsonObject s : sorted) {
            JsonObject t = new JsonObject();
            t.addProperty("id", s.get("id").getAsInt());
            t.addProperty("name", s.get("name").getAsString());
            t.addProperty("markeName", s.getAsJsonObject("brand").get("name").getAsString());
            t.addProperty("strasse", s.get("street").getAsString());
            t.addProperty("plz", s.get("zip").getAsString());
            t.addProperty("stadt", s.get("city").getAsString());
            t.addProperty("land", s.get("country").getAsString());
            t.addProperty("orderCrit", 0);
            t.addProperty("istGeoeffnet", isOpen(s));
            t.addProperty("lat", s.get("lat").getAsDouble());
            t.addProperty("lon", s.get("lon").getAsDouble());
            if (origin != null) {
                t.addProperty("distance", Math.round(distance(origin[0], origin[1], s) * 100) / 100.0);
            }
            t.addProperty("cleverPay", s.get("cleverPay").getAsBoolean());
            JsonArray prices = new JsonArray();
            JsonArray sold = new JsonArray();
            String changed = iso(s.get("updatedMinutesAgo").getAsLong());
            List<String> ids = new ArrayList<>(s.getAsJsonObject("prices").keySet());
            ids.sort(Comparator.comparing((String id) -> !id.equals(String.valueOf(group))));
            for (String id : ids) {
                JsonObject fuel = fuelType(Integer.parseInt(id));
                sold.add(fuel);
                if (group != 0 && !id.equals(String.valueOf(group))) {
                    continue;
                }
                JsonObject price = new JsonObject();
                price.add("spritSorte", fuel);
                price.addProperty("preis", s.getAsJsonObject("prices").get(id).getAsDouble());
                price.addProperty("istMtsPreis", true);
                price.addProperty("zeitstempel", changed);
                price.addProperty("abgefragtUm", iso(0));
                price.addProperty("aenderungszeitpunkt", changed);
                price.addProperty("gueltigBis", iso(s.get("updatedMinutesAgo").getAsLong() - OUTDATED_MINUTES));
                prices.add(price);
            }
            t.add("preise", prices);
            t.add("gefuehrteSpritsorten", sold);
            JsonArray campaign = new JsonArray();
            for (JsonElement deal : deals) {
                if (split(deal.getAsJsonObject().getAsJsonArray("stations")).contains(s.get("id").getAsString())) {
                    campaign.add(dealJson(deal.getAsJsonObject()));
                }
            }
            t.add("campaign", campaign);
            JsonArray payment = new JsonArray();
            if (s.get("cleverPay").getAsBoolean()) {
                JsonObject info = new JsonObject();
                info.addProperty("provider", "PAYDIREKT");
                info.addProperty("ext_id", "LP" + s.get("id").getAsInt());
                payment.add(info);
            }
            t.add("paymentInfos", payment);
            entries.add(t);
        }
        JsonObject result = new JsonObject();
        result.add("tankstellen", entries);
        result.add("pois", new JsonArray());
        // the list and banner slot campaigns and the global (drawer) campaign (data/campaigns.json), the slots' URLs on this host
        JsonObject campaigns = BackendServer.dataJson("campaigns.json").getAsJsonObject();
        for (String slot : campaigns.keySet()) {
            JsonObject campaign = campaigns.getAsJsonObject(slot).deepCopy();
            for (String field : new String[]{"image_url", "tracking_url", "click_url", "open_url"}) {
                if (campaign.has(field) && campaign.get(field).getAsString().startsWith("/")) {
                    campaign.addProperty(field, System.getProperty(BackendServer.URL_PROPERTY) + campaign.get(field).getAsString());
                }
            }
            result.add(slot, campaign);
        }
        return result;
    }

    /** The station-details v2 object (StationDetail). */
    private JsonObject detail(JsonObject s) {
        JsonObject d = new JsonObject();
        d.addProperty("fuelstation_id", s.get("id").getAsInt());
        d.addProperty("mts_id", "mts-" + s.get("id").getAsInt());
        d.addProperty("name", s.get("name").getAsString());
        d.addProperty("street", s.get("street").getAsString());
        d.addProperty("city", s.get("city").getAsString());
        d.addProperty("country", s.get("country").getAsString());
        d.addProperty("zip", s.get("zip").getAsString());
        d.addProperty("phone", s.get("phone").getAsString());
        d.addProperty("fax", "");
        d.addProperty("lat", s.get("lat").getAsDouble());
        d.addProperty("lon", s.get("lon").getAsDouble());
        String changed = iso(s.get("updatedMinutesAgo").getAsLong());
        d.addProperty("updated_at", changed);
        d.addProperty("clever_pay", s.get("cleverPay").getAsBoolean());
        d.addProperty("has_garage", false);
        d.addProperty("has_unattended_filling_system", false);
        JsonArray prices = new JsonArray();
        JsonArray types = new JsonArray();
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("prices").entrySet()) {
            JsonObject fuel = new JsonObject();
            fuel.addProperty("id", Integer.parseInt(e.getKey()));
            fuel.addProperty("name", fuelType(Integer.parseInt(e.getKey())).get("name").getAsString());
            types.add(fuel);
            JsonObject price = new JsonObject();
            price.addProperty("reported_at", changed);
            price.addProperty("updated_at", changed);
            price.addProperty("changed_at", changed);
            price.addProperty("is_mts", true);
            price.add("fuel_type", fuel);
            price.addProperty("price", String.format(Locale.US, "%.3f", e.getValue().getAsDouble()));
            prices.add(price);
        }
        d.add("prices", prices);
        d.add("price_graph", new JsonArray());
        JsonArray campaigns = new JsonArray();
        for (JsonElement deal : deals) {
            if (split(deal.getAsJsonObject().getAsJsonArray("stations")).contains(s.get("id").getAsString())) {
                campaigns.add(dealJson(deal.getAsJsonObject()));
            }
        }
        d.add("campaigns", campaigns);
        d.add("fuel_types", types);
        JsonObject hours = new JsonObject();
        boolean open247 = s.get("open247").getAsBoolean();
        hours.addProperty("is_24_7", open247);
        hours.addProperty("open_now", isOpen(s));
        hours.add("special", new JsonArray());
        JsonArray regular = new JsonArray();
        String[] names = { "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag" };
        for (int day = 1; day <= 7; day++) {
            JsonObject time = new JsonObject();
            JsonObject weekday = new JsonObject();
            weekday.addProperty("id", day);
            weekday.addProperty("name", names[day - 1]);
            weekday.addProperty("short_name", names[day - 1].substring(0, 2));
            time.add("weekday", weekday);
            time.addProperty("opening_at", open247 ? "00:00" : s.getAsJsonObject("opening").get("from").getAsString());
            time.addProperty("closing_at", open247 ? "24:00" : s.getAsJsonObject("opening").get("to").getAsString());
            regular.add(time);
        }
        hours.add("regular_open", regular);
        d.add("opening_hours", hours);
        JsonArray payments = new JsonArray();
        JsonObject cash = new JsonObject();
        cash.addProperty("id", 1);
        cash.addProperty("name", "Bar");
        cash.addProperty("type", "cash");
        payments.add(cash);
        d.add("payment_methods", payments);
        d.add("brand", s.get("brand"));
        JsonObject wash = new JsonObject();
        wash.addProperty("id", s.get("carWash").getAsInt());
        wash.addProperty("name", "wash-" + s.get("carWash").getAsInt());
        d.add("car_wash", wash);
        JsonObject services = new JsonObject();
        services.addProperty("tel", s.get("phone").getAsString());
        d.add("details", services);
        return d;
    }

    /**
     * One series per fuel type of the group (all when 0): a point every two hours from start to
     * end, the station's price moved by the hour of day.
     */
    private Response priceGraph(Request r) {
        JsonObject s = byId(r.intParam("id", -1));
        if (s == null) {
            return notFound();
        }
        int group = r.intParam("fueltype_group", 0);
        OffsetDateTime start = OffsetDateTime.parse(r.param("start"));
        OffsetDateTime end = OffsetDateTime.parse(r.param("end"));
        if (end.isBefore(start)) {
            return Response.error(400, "detail", "end before start");
        }
        JsonArray series = new JsonArray();
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("prices").entrySet()) {
            if (group != 0 && !e.getKey().equals(String.valueOf(group))) {
                continue;
            }
            JsonArray points = new JsonArray();
            for (OffsetDateTime t = start; !t.isAfter(end); t = t.plusHours(2)) {
                JsonObject point = new JsonObject();
                point.addProperty("time", t.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                point.addProperty("price", Math.round((e.getValue().getAsDouble() + intraDayOffset(t.getHour())) * 1000) / 1000.0);
                points.add(point);
            }
            series.add(points);
        }
        return Response.ok(series);
    }

    // ---- deals ---------------------------------------------------------------------------------

    private Response cleverDeals(Request r) {
        double[] origin = null;
        if (r.param("ort") != null) {
            JsonObject city = findPlace(r.param("ort"));
            if (city == null) {
                return Response.ok(new JsonArray());
            }
            origin = new double[] { city.get("lat").getAsDouble(), city.get("lon").getAsDouble() };
        } else if (r.param("lat") != null) {
            origin = new double[] { r.doubleParam("lat", 0), r.doubleParam("lon", 0) };
        }
        double radius = r.doubleParam("radius", 25);
        int group = r.intParam("fueltype_group", 0);
        JsonArray result = new JsonArray();
        for (JsonElement e : deals) {
            JsonObject deal = e.getAsJsonObject();
            boolean near = origin == null;
            for (JsonObject s : byIds(split(deal.getAsJsonArray("stations")))) {
                if (origin != null && distance(origin[0], origin[1], s) <= radius
                        && (group == 0 || s.getAsJsonObject("prices").has(String.valueOf(group)))) {
                    near = true;
                }
            }
            if (near) {
                result.add(dealJson(deal));
            }
        }
        return Response.ok(result);
    }

    private JsonObject dealJson(JsonObject deal) {
        JsonObject d = deal.deepCopy();
        d.remove("stations");
        return d;
    }

    private JsonObject deal(String id) {
        for (JsonElement e : deals) {
            if (e.getAsJsonObject().get("campaign_id").getAsString().equals(id)
                    || String.valueOf(e.getAsJsonObject().get("tracking_id").getAsInt()).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- statistics ------------------------------------------------------------------------------

    private JsonArray citiesJson() {
        JsonArray result = new JsonArray();
        for (JsonElement e : cities) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("zip_prefix");
            result.add(c);
        }
        return result;
    }

    /** Per city: min, max, average and count of the current prices of the fuel type. */
    private JsonArray currentStatistics(int fuel) {
        JsonArray result = new JsonArray();
        for (JsonElement e : cities) {
            JsonObject city = e.getAsJsonObject();
            double min = Double.MAX_VALUE, max = 0, sum = 0;
            int count = 0;
            for (JsonObject s : all()) {
                JsonElement price = s.getAsJsonObject("prices").get(String.valueOf(fuel));
                if (price != null && s.get("city").getAsString().equals(city.get("name").getAsString())) {
                    min = Math.min(min, price.getAsDouble());
                    max = Math.max(max, price.getAsDouble());
                    sum += price.getAsDouble();
                    count++;
                }
            }
            if (count > 0) {
                result.add(priceData(city.get("id").getAsInt(), city.get("name").getAsString(), LocalDate.now().toString(), min, max, sum / count, count));
            }
        }
        return result;
    }

    /** Per day from start to end (ISO dates): the national average of that day. */
    private Response aggregatedStatistics(int fuel, Request r) {
        JsonArray series = history.getAsJsonObject("fuel").getAsJsonArray(String.valueOf(fuel));
        if (series == null) {
            return Response.error(404, "detail", "no statistics for fuel type " + fuel);
        }
        JsonArray result = new JsonArray();
        for (LocalDate day : days(r)) {
            Double avg = dayAverage(series, day, 0);
            if (avg != null) {
                result.add(priceData(fuel, history.get("country").getAsString(), dateTime(day.atStartOfDay()), avg - 0.06, avg + 0.08, avg, 1000));
            }
        }
        return Response.ok(result);
    }

    private Response historyStatistics(int fuel, int cityId, Request r) {
        JsonArray series = history.getAsJsonObject("fuel").getAsJsonArray(String.valueOf(fuel));
        JsonObject city = null;
        for (JsonElement e : cities) {
            if (e.getAsJsonObject().get("id").getAsInt() == cityId) {
                city = e.getAsJsonObject();
            }
        }
        if (series == null || city == null) {
            return notFound();
        }
        boolean intraDay = r.intParam("intra-day", 0) == 1;
        List<LocalDate> days = days(r);
        JsonObject result = new JsonObject();
        double cityOffset = history.getAsJsonObject("cityOffset").get(String.valueOf(cityId)).getAsDouble();
        result.add("cities", historyData(city.get("name").getAsString(), series, days, cityOffset, intraDay));
        if (r.intParam("state", 0) == 1) {
            double stateOffset = history.getAsJsonObject("stateOffset").get(city.get("state_id").getAsString()).getAsDouble();
            result.add("states", historyData(city.get("state").getAsString(), series, days, stateOffset, intraDay));
        }
        if (r.intParam("country", 0) == 1) {
            result.add("countries", historyData(history.get("country").getAsString(), series, days, 0, intraDay));
        }
        LocalDate today = LocalDate.now();
        result.addProperty("max_date", today.atStartOfDay().atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        result.addProperty("min_date", today.minusDays(series.size() - 1).atStartOfDay().atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        return Response.ok(result);
    }

    private JsonArray historyData(String name, JsonArray series, List<LocalDate> days, double offset, boolean intraDay) {
        JsonArray prices = new JsonArray();
        JsonArray hours = history.getAsJsonArray("intraDayHours");
        for (LocalDate day : days) {
            Double avg = dayAverage(series, day, offset);
            if (avg == null) {
                continue;
            }
            if (intraDay) {
                for (int i = 0; i < hours.size(); i++) {
                    double p = avg + history.getAsJsonArray("intraDayOffset").get(i).getAsDouble();
                    prices.add(priceData(0, name, dateTime(day.atTime(hours.get(i).getAsInt(), 0)), p, p, p, 1));
                }
            } else {
                prices.add(priceData(0, name, dateTime(day.atStartOfDay()), avg - 0.04, avg + 0.05, avg, 100));
            }
        }
        // tomorrow's expected average: the trend of the last three days carried on
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.add("prices", prices);
        double trend = (series.get(0).getAsDouble() - series.get(Math.min(2, series.size() - 1)).getAsDouble()) / 2;
        data.addProperty("prediction", Math.round((series.get(0).getAsDouble() + offset + trend) * 1000) / 1000.0);
        JsonArray wrapped = new JsonArray();
        wrapped.add(data);
        return wrapped;
    }

    private Double dayAverage(JsonArray series, LocalDate day, double offset) {
        long index = ChronoUnit.DAYS.between(day, LocalDate.now());
        if (index < 0 || index >= series.size()) {
            return null;
        }
        return Math.round((series.get((int) index).getAsDouble() + offset) * 1000) / 1000.0;
    }

    private List<LocalDate> days(Request r) {
        LocalDate end = r.param("end") != null ? LocalDate.parse(r.param("end").substring(0, 10)) : LocalDate.now();
        LocalDate start = r.param("start") != null ? LocalDate.parse(r.param("start").substring(0, 10)) : end.minusDays(6);
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }

    /** A point in time as the app's statistics parser reads it: "yyyy-MM-dd'T'HH:mm:ss+00:00". */
    private static String dateTime(java.time.LocalDateTime time) {
        return time.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
    }

    private static JsonObject priceData(int id, String name, String date, double min, double max, double avg, int count) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("price_min", Math.round(min * 1000) / 1000.0);
        p.addProperty("price_max", Math.round(max * 1000) / 1000.0);
        p.addProperty("price_avg", Math.round(avg * 1000) / 1000.0);
        p.addProperty("price_count", count);
        p.addProperty("name", name);
        p.addProperty("date", date);
        return p;
    }

    // ---- start info, reports, tracking, push ------------------------------------------------------

    private Response startInfo(Request r) {
        String wanted = r.param("start_info_switch");
        // the app's build field START_INFO_SWITCH: "0" asks for the release infos, "1" for the test ones
        wanted = "0".equals(wanted) ? "release" : "1".equals(wanted) ? "test" : wanted;
        for (JsonElement e : BackendServer.dataJson("startinfo.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("notificationPurpose").getAsString().equals(wanted)) {
                return Response.ok(e);
            }
        }
        return Response.empty(204);
    }

    /** {"preise":[{"tankstelle.id","spritsorte.id","preis"}]}: each must name a station selling the fuel. */
    private Response reportPrices(Request r) {
        JsonArray prices = r.json().getAsJsonObject().getAsJsonArray("preise");
        if (prices == null || prices.size() == 0) {
            return Response.error(400, "detail", "preise missing");
        }
        List<String> stationIds = new ArrayList<>();
        for (JsonElement e : prices) {
            JsonObject p = e.getAsJsonObject();
            JsonObject station = byId(p.get("tankstelle.id").getAsInt());
            if (station == null) {
                return Response.error(400, "error_code", "unknown_station");
            }
            if (!station.getAsJsonObject("prices").has(p.get("spritsorte.id").getAsString())) {
                return Response.error(400, "error_code", "unknown_fuel_type");
            }
            double price = Double.parseDouble(p.get("preis").getAsString());
            if (price <= 0 || price > 5) {
                return Response.error(400, "error_code", "price_out_of_range");
            }
            if (!stationIds.contains(p.get("tankstelle.id").getAsString())) {
                stationIds.add(p.get("tankstelle.id").getAsString());
            }
        }
        for (JsonElement e : prices) {
            PRICE_REPORTS.add(e.getAsJsonObject());
        }
        JsonObject result = new JsonObject();
        result.addProperty("tankstellen_gemeldet", stationIds.size());
        result.addProperty("preise_gemeldet", prices.size());
        return Response.ok(result);
    }

    private Response complaint(Request r) {
        if (byId(r.intParam("id", -1)) == null) {
            return notFound();
        }
        if (r.param("errorCode") == null || r.param("errorCode").isEmpty()) {
            return Response.error(400, "detail", "errorCode missing");
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", r.param("id"));
        c.put("errorCode", r.param("errorCode"));
        c.put("newValue", r.param("newValue"));
        COMPLAINTS.add(c);
        return Response.text(200, "text/plain; charset=utf-8", "OK");
    }

    private Response track(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        if (!body.has("station_id")) {
            return Response.error(400, "detail", "station_id missing");
        }
        body.addProperty("path", r.path);
        TRACKED.add(body);
        return Response.empty(201);
    }

    private Response registerDevice(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        if (!body.has("device_id") || !body.has("fcm_token")) {
            return Response.error(400, "detail", "device_id and fcm_token required");
        }
        DEVICES.put(body.get("device_id").getAsString(), body.get("fcm_token").getAsString());
        return Response.empty(201);
    }

    private Response setAlarm(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        String device = body.get("device_id").getAsString();
        if (!DEVICES.containsKey(device)) {
            return Response.error(404, "detail", "unknown device");
        }
        if (byIds(split(body.getAsJsonArray("tankstelle_ids"))).isEmpty()) {
            return Response.error(400, "error_code", "unknown_station");
        }
        ALARMS.put(device, body);
        return Response.empty(201);
    }

    private Response removeAlarm(Request r) {
        String device = r.json().getAsJsonObject().get("device_id").getAsString();
        return ALARMS.remove(device) != null ? Response.empty(200) : Response.error(404, "detail", "no alarm");
    }

    private Response updateFavorites(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        FAVORITES.put(body.get("device_id").getAsString(), body.getAsJsonArray("tankstelle_ids"));
        return Response.empty(200);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private List<JsonObject> all() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : stations) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    JsonObject byId(int id) {
        for (JsonObject s : all()) {
            if (s.get("id").getAsInt() == id) {
                return s;
            }
        }
        return null;
    }

    /** Ids as sent: repeated parameters or comma-separated lists; unknown ids are skipped. */
    List<JsonObject> byIds(List<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String value : ids) {
            for (String id : value.split(",")) {
                JsonObject s = id.trim().isEmpty() ? null : byId(Integer.parseInt(id.trim()));
                if (s != null) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    private static List<String> split(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    private JsonObject fuelType(int id) {
        for (JsonElement e : fuelTypes) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("unknown fuel type " + id);
    }

    /** By city name or by the start of a postcode. */
    JsonObject findPlace(String place) {
        String wanted = place.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : cities) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("name").getAsString().toLowerCase(Locale.ROOT).equals(wanted)
                    || (wanted.matches("\\d{2,5}") && wanted.startsWith(c.get("zip_prefix").getAsString()))) {
                return c;
            }
        }
        return null;
    }

    private static boolean isOpen(JsonObject s) {
        if (s.get("open247").getAsBoolean()) {
            return true;
        }
        String now = java.time.LocalTime.now().toString().substring(0, 5);
        JsonObject opening = s.getAsJsonObject("opening");
        return now.compareTo(opening.get("from").getAsString()) >= 0 && now.compareTo(opening.get("to").getAsString()) < 0;
    }

    private double intraDayOffset(int hour) {
        JsonArray hours = history.getAsJsonArray("intraDayHours");
        double offset = 0;
        for (int i = 0; i < hours.size(); i++) {
            if (hour >= hours.get(i).getAsInt()) {
                offset = history.getAsJsonArray("intraDayOffset").get(i).getAsDouble();
            }
        }
        return offset;
    }

    private static String iso(long minutesAgo) {
        return OffsetDateTime.now().minusMinutes(minutesAgo).truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    /** Great-circle distance in km. */
    static double distance(double lat, double lon, JsonObject s) {
        return haversine(lat, lon, s.get("lat").getAsDouble(), s.get("lon").getAsDouble());
    }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Shortest distance in km from the station to the polyline (flat projection per segment). */
    static double distanceToRoute(JsonObject s, List<double[]> route) {
        double lat = s.get("lat").getAsDouble(), lon = s.get("lon").getAsDouble();
        double best = Double.MAX_VALUE;
        for (int i = 0; i < route.size(); i++) {
            double[] a = route.get(i), b = route.get(Math.min(i + 1, route.size() - 1));
            double kx = 111.32 * Math.cos(Math.toRadians(lat)), ky = 110.57;
            double ax = (a[1] - lon) * kx, ay = (a[0] - lat) * ky, bx = (b[1] - lon) * kx, by = (b[0] - lat) * ky;
            double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy));
        }
        return best;
    }

    private static Response notFound() {
        return Response.error(404, "detail", "Not found.");
    }
}
