// Stand-in for the charging provider's API (its host is not here): a local HTTP server on 127.0.0.1
// that keeps customers, payment options and charging processes and commands the charging spots of
// charging_stations.json. start() sets the system property "charging.provider.url" that BoschService reads.
package chargingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the charging provider's API (the host the app calls under /connector/rest/app/):
 * a small HTTP server on the loopback that keeps customers, their payment options (added card,
 * 3-D Secure step, default, delete) and charging processes, and commands the charging spots of the
 * charging data: start sets a spot charging and opens a process, stop ends it with the energy
 * charged since the start at the spot's power and its price. Errors are {code, message}.
 * start() sets the system property the app reads for the provider's base URL.
 */
public class ChargingProviderServer {

    public static final String URL_PROPERTY = "charging.provider.url";
    /** The public key for the client-side card encryption, as "exponent|modulus" in hex. */
    public static final String CSE_KEY_PROPERTY = "charging.provider.cse.key";
    private static final String BASE = "/connector/rest/app/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    /** A spot the provider commands: its station, power and price, and who is charging. */
    static final class Spot {
        final String evseId;
        final JsonObject station;
        final double kw;
        String chargingUser;

        Spot(String evseId, JsonObject station, double kw) {
            this.evseId = evseId;
            this.station = station;
            this.kw = kw;
        }
    }

    static final class Customer {
        final String password;
        final JsonObject registration;
        JsonObject profile;
        final List<JsonObject> paymentOptions = new ArrayList<>();
        String defaultPaymentOptionId;
        final List<JsonObject> processes = new ArrayList<>();

        Customer(String password, JsonObject registration) {
            this.password = password;
            this.registration = registration;
        }
    }

    private final Map<String, Spot> spots = new LinkedHashMap<>();
    /** By user id (the login's subject), which is also the Basic auth user name. */
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    /** Pending 3-D Secure checks: md -> [user, payment option id]. */
    private final Map<String, String[]> pending3ds = new LinkedHashMap<>();
    private HttpServer server;
    private ZonedDateTime clock;
    private final java.security.KeyPair cseKey;

    public ChargingProviderServer() throws IOException {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            cseKey = generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        byte[] data = java.nio.file.Files.readAllBytes(ChargingApi.dataFile("charging_stations.json").toPath());
        for (JsonElement e : JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject station = e.getAsJsonObject();
            for (JsonElement s : station.getAsJsonArray("chargingSpots")) {
                double kw = 0;
                for (JsonElement p : s.getAsJsonObject().getAsJsonArray("plugs")) {
                    kw = Math.max(kw, p.getAsJsonObject().get("capacity").getAsDouble());
                }
                String evseId = s.getAsJsonObject().get("publicKey").getAsString();
                spots.put(evseId, new Spot(evseId, station, kw));
            }
        }
    }

    /** Starts on a free loopback port and points the app at it; returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(URL_PROPERTY, url);
        java.security.interfaces.RSAPublicKey key = (java.security.interfaces.RSAPublicKey) cseKey.getPublic();
        System.setProperty(CSE_KEY_PROPERTY, key.getPublicExponent().toString(16) + "|" + key.getModulus().toString(16));
        return url;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty(URL_PROPERTY);
        System.clearProperty(CSE_KEY_PROPERTY);
    }

    /** Time as the provider sees it (moves a running process forward in tests). */
    public synchronized void setClock(ZonedDateTime now) {
        clock = now;
    }

    private ZonedDateTime now() {
        return clock != null ? clock : ZonedDateTime.now();
    }

    public synchronized String spotUser(String evseId) {
        Spot spot = spots.get(evseId);
        return spot == null ? null : spot.chargingUser;
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] answer;
        synchronized (this) {
            try {
                answer = route(ex, body);
            } catch (RuntimeException e) {
                answer = error(400, "VALIDATION_FAILED", String.valueOf(e.getMessage()));
            }
        }
        byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", answer.length > 2 ? answer[2] : "application/json");
        ex.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] route(HttpExchange ex, String body) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith(BASE)) {
            return error(404, "NOT_FOUND", path);
        }
        path = path.substring(BASE.length());
        if (path.equals("public/v4/registration") && method.equals("POST")) {
            return register(JsonParser.parseString(body).getAsJsonObject());
        }
        if (path.equals("public/v4/adyen3dSecure/cardIssuerResponse")) {
            return cardIssuerResponse(formValue(ex.getRequestURI().getRawQuery() + "&" + body, "MD"));
        }
        String user = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            return error(401, "NOT_ALLOWED", "Unauthorized");
        }
        Customer customer = customers.get(user);
        Matcher m;
        if (path.equals("authenticated/v2/customer") && method.equals("PUT")) {
            customer.profile = JsonParser.parseString(body).getAsJsonObject();
            return new String[]{"204", ""};
        }
        if (path.equals("authenticated/v2/customer/paymentOptions") && method.equals("GET")) {
            return paymentOptions(customer);
        }
        if (path.equals("authenticated/v5/customer/paymentOption") && method.equals("POST")) {
            return addPaymentOption(user, customer, JsonParser.parseString(body).getAsJsonObject());
        }
        if (path.equals("authenticated/v5/customer/cardIssuer3dSRedirect") && method.equals("GET")) {
            return threeDsPage(ex.getRequestHeaders().getFirst("md"));
        }
        if ((m = Pattern.compile("authenticated/v2/customer/paymentOption/([^/]+)(/default)?").matcher(path)).matches()) {
            return changePaymentOption(customer, m.group(1), m.group(2) != null ? "PUT".equals(method) : !"DELETE".equals(method));
        }
        if (path.equals("authenticated/v4/customer/processes") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject p : customer.processes) {
                list.add(withProgress(p));
            }
            return new String[]{"200", list.toString()};
        }
        if ((m = Pattern.compile("authenticated/v4/spot/start/([^/]+)(/[^/]+)?").matcher(path)).matches() && method.equals("PUT")) {
            return startCharging(user, customer, decode(m.group(1)));
        }
        if ((m = Pattern.compile("authenticated/v3/spot/stop/([^/]+)").matcher(path)).matches() && method.equals("PUT")) {
            return stopCharging(user, customer, decode(m.group(1)));
        }
        if ((m = Pattern.compile("authenticated/v4/spot/tariffs/([^/]+)").matcher(path)).matches() && method.equals("GET")) {
            Spot spot = spots.get(decode(m.group(1)));
            if (spot == null) {
                return error(404, "NOT_FOUND", "unknown spot");
            }
            JsonArray tariffs = new JsonArray();
            tariffs.add(String.format(Locale.GERMANY, "%.2f EUR/kWh", price(spot)));
            return new String[]{"200", tariffs.toString()};
        }
        return error(404, "NOT_FOUND", path);
    }

    private String[] register(JsonObject registration) {
        String userId = string(registration, "userId");
        String password = string(registration, "password");
        if (userId == null || userId.isEmpty() || password == null || password.isEmpty() || string(registration, "email") == null) {
            return error(400, "VALIDATION_FAILED", "userId, email and password are required");
        }
        if (customers.containsKey(userId)) {
            return error(409, "VALIDATION_FAILED", "already registered");
        }
        customers.put(userId, new Customer(password, registration));
        return new String[]{"201", ""};
    }

    private String authenticate(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        Customer customer = customers.get(pair[0]);
        return customer != null && pair.length == 2 && customer.password.equals(pair[1]) ? pair[0] : null;
    }

    private String[] paymentOptions(Customer customer) {
        JsonObject answer = new JsonObject();
        JsonArray options = new JsonArray();
        for (JsonObject o : customer.paymentOptions) {
            if (o.get("active").getAsBoolean()) {
                JsonObject out = o.deepCopy();
                out.remove("active");
                options.add(out);
            }
        }
        if (customer.defaultPaymentOptionId != null) {
            answer.addProperty("defaultPaymentOptionId", customer.defaultPaymentOptionId);
        }
        answer.add("paymentOptions", options);
        return new String[]{"200", answer.toString()};
    }

    /**
     * The card comes encrypted on the client ("adyenan0_1_1$" + the session key encrypted with the
     * published RSA key + "$" + the card data): the stand-in checks that the session key was
     * encrypted for it and keeps the card as an option named after the end of the encrypted data,
     * active once its 3-D Secure page is passed.
     */
    private String[] addPaymentOption(String user, Customer customer, JsonObject request) {
        String data = string(request, "data");
        if (data == null || data.isEmpty() || !"CREDIT_CARD".equals(string(request, "type"))) {
            return error(400, "VALIDATION_FAILED", "card data missing");
        }
        if (!isEncryptedForUs(data)) {
            return error(422, "VALIDATION_FAILED", "card data not encrypted with the provider's key");
        }
        JsonObject option = new JsonObject();
        String id = UUID.randomUUID().toString();
        option.addProperty("paymentOptionId", id);
        option.addProperty("displayName", "Kreditkarte " + data.substring(Math.max(0, data.length() - 4)));
        option.addProperty("expiryMonth", now().getMonthValue());
        option.addProperty("expiryYear", now().getYear() + 3);
        option.addProperty("type", "CREDIT_CARD");
        option.addProperty("active", false);
        customer.paymentOptions.add(option);
        String md = UUID.randomUUID().toString();
        pending3ds.put(md, new String[]{user, id});
        JsonObject answer = new JsonObject();
        answer.addProperty("token3ds", md);
        return new String[]{"200", answer.toString()};
    }

    private boolean isEncryptedForUs(String data) {
        String[] parts = data.split("\\$");
        if (parts.length != 3 || !parts[0].startsWith("adyenan")) {
            return false;
        }
        try {
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, cseKey.getPrivate());
            int keyLength = rsa.doFinal(Base64.getDecoder().decode(parts[1])).length;
            return keyLength == 16 || keyLength == 24 || keyLength == 32;
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private String[] threeDsPage(String md) {
        if (md == null || !pending3ds.containsKey(md)) {
            return error(404, "NOT_FOUND", "unknown 3-D Secure request");
        }
        String html = "<html><body><form method=\"POST\" action=\"" + BASE + "public/v4/adyen3dSecure/cardIssuerResponse\">"
                + "<input type=\"hidden\" name=\"MD\" value=\"" + md + "\"/>"
                + "<input type=\"submit\" id=\"confirm\" value=\"OK\"/></form></body></html>";
        return new String[]{"200", html, "text/html"};
    }

    private String[] cardIssuerResponse(String md) {
        String[] request = md == null ? null : pending3ds.remove(md);
        String code = "400";
        if (request != null) {
            Customer customer = customers.get(request[0]);
            for (JsonObject o : customer.paymentOptions) {
                if (o.get("paymentOptionId").getAsString().equals(request[1])) {
                    o.addProperty("active", true);
                    if (customer.defaultPaymentOptionId == null) {
                        customer.defaultPaymentOptionId = request[1];
                    }
                    code = "200";
                }
            }
        }
        return new String[]{"200", "<html><body><input type=\"hidden\" id=\"result_code\" value=\"" + code + "\"/></body></html>", "text/html"};
    }

    private String[] changePaymentOption(Customer customer, String id, boolean makeDefault) {
        JsonObject option = null;
        for (JsonObject o : customer.paymentOptions) {
            if (o.get("paymentOptionId").getAsString().equals(id) && o.get("active").getAsBoolean()) {
                option = o;
            }
        }
        if (option == null) {
            return error(404, "NOT_FOUND", "unknown payment option");
        }
        if (makeDefault) {
            customer.defaultPaymentOptionId = id;
        } else {
            customer.paymentOptions.remove(option);
            if (id.equals(customer.defaultPaymentOptionId)) {
                customer.defaultPaymentOptionId = null;
            }
        }
        return new String[]{"204", ""};
    }

    private String[] startCharging(String user, Customer customer, String evseId) {
        Spot spot = spots.get(evseId);
        if (spot == null) {
            return error(404, "NOT_FOUND", "unknown spot");
        }
        if (customer.defaultPaymentOptionId == null) {
            return error(409, "NO_PAYMENT_OPTION_AVAILABLE", "no payment option");
        }
        if (spot.chargingUser != null) {
            return error(409, "NOT_ALLOWED", "spot occupied");
        }
        spot.chargingUser = user;
        JsonObject process = new JsonObject();
        process.addProperty("id", UUID.randomUUID().toString());
        process.addProperty("evseId", evseId);
        process.addProperty("cpoName", string(spot.station, "name"));
        process.addProperty("address", string(spot.station, "street") + " " + string(spot.station, "houseNumber"));
        process.addProperty("city", string(spot.station, "zip") + " " + string(spot.station, "city"));
        JsonObject geo = new JsonObject();
        geo.addProperty("lat", spot.station.get("lat").getAsDouble());
        geo.addProperty("lon", spot.station.get("lon").getAsDouble());
        process.add("geoCoordinate", geo);
        process.addProperty("startDate", now().format(TIME));
        process.addProperty("status", "IN_PROGRESS");
        process.addProperty("inProgress", true);
        process.addProperty("currency", "EUR");
        process.addProperty("unit", "kWh");
        process.addProperty("rfidCardNumber", customer.defaultPaymentOptionId);
        customer.processes.add(process);
        return new String[]{"204", ""};
    }

    private String[] stopCharging(String user, Customer customer, String evseId) {
        Spot spot = spots.get(evseId);
        if (spot == null || !user.equals(spot.chargingUser)) {
            return error(409, "NOT_ALLOWED", "no charging process of this customer at the spot");
        }
        for (JsonObject p : customer.processes) {
            if (p.get("inProgress").getAsBoolean() && evseId.equals(string(p, "evseId"))) {
                JsonObject done = withProgress(p);
                p.addProperty("consumption", string(done, "consumption"));
                p.addProperty("amount", string(done, "amount"));
                p.addProperty("endDate", now().format(TIME));
                p.addProperty("status", "FINISHED");
                p.addProperty("inProgress", false);
            }
        }
        spot.chargingUser = null;
        return new String[]{"204", ""};
    }

    /** Energy so far at the spot's power (kWh) and its price, for a running process. */
    private JsonObject withProgress(JsonObject p) {
        if (!p.get("inProgress").getAsBoolean()) {
            return p;
        }
        Spot spot = spots.get(string(p, "evseId"));
        double hours = Duration.between(ZonedDateTime.parse(string(p, "startDate"), TIME), now()).getSeconds() / 3600.0;
        double kwh = Math.max(0, hours) * spot.kw;
        JsonObject out = p.deepCopy();
        out.addProperty("consumption", String.format(Locale.ENGLISH, "%.2f", kwh));
        out.addProperty("amount", String.format(Locale.ENGLISH, "%.2f", kwh * price(spot)));
        return out;
    }

    private static double price(Spot spot) {
        return spot.station.get("price").getAsDouble();
    }

    private static String[] error(int status, String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return new String[]{String.valueOf(status), body.toString()};
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String formValue(String form, String key) {
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(key)) {
                return decode(kv[1]);
            }
        }
        return null;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
