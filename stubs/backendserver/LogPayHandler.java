/*
 * Stand-in backend, pay at the pump (v1/logpay/...): the user call, payment methods (list, add through
 * a checkout page, delete, favourite), payment pre-authorization with its 3-D Secure page, and the
 * fueling process, whose status moves on with time as a pump's would: CREATED until the pump is
 * released, REFUELING_IN_PROGRESS while litres flow, FINISHED when the authorized amount is reached,
 * or one of the failure states (pump unknown, pump out of order or busy, pre-authorization failed,
 * pump fault during fueling). Also serves the pages' success/cancel/error redirect URLs under
 * /logpay/payment-methods/ and /logpay/payment/. Rules and pumps come from data/logpay.json, stations
 * and prices from data/stations.json. Per user state (methods, fuelings) lives in memory.
 */
package backendserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backendserver.BackendServer.Request;
import backendserver.BackendServer.Response;

public final class LogPayHandler implements BackendServer.Handler {

    /** Length of one pump step (release, each fill step) in ms; tests may shorten it. */
    public static volatile long stepMillis = 5000;
    /** The pump's clock in ms; tests may drive it themselves. */
    public static volatile java.util.function.LongSupplier clock = System::currentTimeMillis;

    private static final String API = "/api/v1/logpay/";
    private static final Pattern METHOD_FAVOURITE = Pattern.compile(API + "payment-methods/([^/]+)");
    private static final Pattern FUELING = Pattern.compile(API + "fueling/(\\d+)");
    private static final Pattern CHECKOUT_PAGE = Pattern.compile("/logpay/checkout/([^/]+)");
    private static final Pattern SCA_PAGE = Pattern.compile("/logpay/3ds/(\\d+)");
    private static final Pattern METHOD_OUTCOME = Pattern.compile("/logpay/payment-methods/(success|cancel|error)");
    private static final Pattern PAYMENT_OUTCOME = Pattern.compile("/logpay/payment/(success|cancel|error)");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private final JsonObject rules = BackendServer.dataJson("logpay.json").getAsJsonObject();
    private final Map<Integer, JsonObject> stations = new ConcurrentHashMap<>();
    /** Payment methods by id; each holds its owner's email under "_owner". */
    private final Map<String, JsonObject> methods = new ConcurrentHashMap<>();
    private final Map<Integer, Fueling> fuelings = new ConcurrentHashMap<>();
    private final AtomicInteger nextFuelingId = new AtomicInteger(5001);

    /** Pre-authorized payment and, once started, its fueling at a pump. */
    static final class Fueling {
        final int id;
        final String owner;
        final String methodId;
        final float amount;
        /** AUTHORIZING (3-D Secure pending), AUTHORIZED, FAILED (3-D Secure cancelled or failed). */
        String payment;
        int stationId;
        int pump;
        long startedAt;
        String fixedStatus;
        float finalAmount;
        float finalQuantity;
        float unitPrice;
        String product;

        Fueling(int id, String owner, String methodId, float amount) {
            this.id = id;
            this.owner = owner;
            this.methodId = methodId;
            this.amount = amount;
        }
    }

    public LogPayHandler() {
        for (JsonElement e : BackendServer.dataJson("stations.json").getAsJsonArray()) {
            stations.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
    }

    @Override
    public Response handle(Request r) {
        if (!r.path.startsWith(API)) {
            return page(r);
        }
        JsonObject user = AuthHandler.shared().userOf(r);
        if (user == null) {
            return Response.error(401, "detail", "Authentication credentials were not provided.");
        }
        String email = user.get("email").getAsString().toLowerCase();
        switch (r.method + " " + r.path) {
            case "POST " + API + "user":
                return registerUser(user);
            case "GET " + API + "payment-methods":
                return Response.ok(listMethods(email));
            case "POST " + API + "payment-method":
                return addMethod(r, email);
            case "DELETE " + API + "payment-method":
                return deleteMethod(r.param("paymentMethodId"), email);
            case "POST " + API + "payment":
                return preAuthorize(r, user, email);
            default:
                break;
        }
        Matcher m = METHOD_FAVOURITE.matcher(r.path);
        if (r.method.equals("PATCH") && m.matches()) {
            return favourite(m.group(1), email);
        }
        m = FUELING.matcher(r.path);
        if (m.matches()) {
            Fueling f = fuelings.get(Integer.parseInt(m.group(1)));
            if (f == null || !f.owner.equals(email)) {
                return Response.error(404, "detail", "Not found.");
            }
            if (r.method.equals("POST")) {
                return startFueling(f, r.json().getAsJsonObject());
            }
            if (r.method.equals("GET")) {
                return Response.ok(status(f));
            }
        }
        return null;
    }

    // ---- user ----

    /** 200 when already a customer, 201 when created; the profile must hold name and an adult birth date. */
    private Response registerUser(JsonObject user) {
        if (user.has("is_logpay_customer") && user.get("is_logpay_customer").getAsBoolean()) {
            return Response.ok(registerBody("", 200));
        }
        if (blank(user, "first_name") || blank(user, "last_name")) {
            return registerError("PERSON_IST_LEER", "first_name/last_name");
        }
        if (blank(user, "street") || blank(user, "zip") || blank(user, "city") || blank(user, "date_of_birth")) {
            return registerError("VALIDIERUNGS_FEHLER", "address/date_of_birth");
        }
        java.time.LocalDate born = java.time.LocalDate.parse(user.get("date_of_birth").getAsString().substring(0, 10));
        int age = java.time.Period.between(born, java.time.LocalDate.now()).getYears();
        if (age < 18) {
            return registerError("MINIMALES_ALTER_UNTERSCHRITTEN", "date_of_birth");
        }
        if (age > 120) {
            return registerError("MAXIMALES_ALTER_UEBERSCHRITTEN", "date_of_birth");
        }
        user.addProperty("is_logpay_customer", true);
        return Response.json(201, registerBody("", 201));
    }

    private static JsonObject registerBody(String details, int status) {
        JsonObject body = new JsonObject();
        body.add("error_code", null);
        body.addProperty("description", "");
        body.addProperty("details", details);
        body.addProperty("status_code", status);
        return body;
    }

    private static Response registerError(String code, String details) {
        JsonObject body = registerBody(details, 400);
        body.addProperty("error_code", code);
        body.addProperty("description", code);
        return Response.json(400, body);
    }

    // ---- payment methods ----

    private JsonArray listMethods(String email) {
        JsonArray list = new JsonArray();
        for (JsonObject method : methods.values()) {
            String state = method.get("stateType").getAsString();
            if (method.get("_owner").getAsString().equals(email) && !state.equals("DELETED") && !state.equals("CHECKOUT")) {
                JsonObject copy = method.deepCopy();
                copy.remove("_owner");
                list.add(copy);
            }
        }
        return list;
    }

    private Response addMethod(Request r, String email) {
        JsonObject body = r.json().getAsJsonObject();
        if (blank(body, "device_id")) {
            return Response.error(400, "detail", "device_id required");
        }
        String id = UUID.randomUUID().toString();
        JsonObject method = new JsonObject();
        method.addProperty("_owner", email);
        method.addProperty("id", id);
        method.addProperty("stateType", "CHECKOUT");
        method.addProperty("stateTime", now());
        method.addProperty("favorite", false);
        String base = BackendServer.start().url();
        JsonObject checkout = new JsonObject();
        checkout.addProperty("urlToCancel", base + "/logpay/payment-methods/cancel?id=" + id);
        checkout.addProperty("urlToPsp", base + "/logpay/checkout/" + id);
        checkout.addProperty("urlToError", base + "/logpay/payment-methods/error?id=" + id);
        checkout.addProperty("urlToInitiator", base + "/logpay/payment-methods/success?id=" + id);
        method.add("checkout", checkout);
        methods.put(id, method);
        JsonObject result = new JsonObject();
        result.addProperty("checkoutUrl", base + "/logpay/checkout/" + id);
        result.addProperty("detail", "");
        return Response.json(201, result);
    }

    private Response deleteMethod(String id, String email) {
        JsonObject method = id == null ? null : methods.get(id);
        if (method == null || !method.get("_owner").getAsString().equals(email) || method.get("stateType").getAsString().equals("DELETED")) {
            return Response.error(404, "detail", "Not found.");
        }
        method.addProperty("stateType", "DELETED");
        method.addProperty("stateTime", now());
        method.addProperty("favorite", false);
        return Response.empty(204);
    }

    private Response favourite(String id, String email) {
        JsonObject method = methods.get(id);
        if (method == null || !method.get("_owner").getAsString().equals(email) || !method.get("stateType").getAsString().equals("ACTIVE")) {
            return Response.error(404, "detail", "Not found.");
        }
        for (JsonObject other : methods.values()) {
            if (other.get("_owner").getAsString().equals(email)) {
                other.addProperty("favorite", other == method);
            }
        }
        return Response.empty(204);
    }

    // ---- payment ----

    private Response preAuthorize(Request r, JsonObject user, String email) {
        JsonObject body = r.json().getAsJsonObject();
        if (!user.has("is_logpay_customer") || !user.get("is_logpay_customer").getAsBoolean()) {
            return paymentError("CUSTOMER_IS_NOT_ACTIVE");
        }
        JsonObject method = blank(body, "paymentMethodId") ? null : methods.get(body.get("paymentMethodId").getAsString());
        if (method == null || !method.get("_owner").getAsString().equals(email) || !method.get("stateType").getAsString().equals("ACTIVE")) {
            return paymentError("PAYMENT_METHOD_IS_NOT_ACTIVE");
        }
        float amount = body.has("amount") ? body.get("amount").getAsFloat() : 0;
        if (amount <= 0) {
            return Response.error(400, "details", "amount");
        }
        boolean card = method.get("type").getAsString().equals("CREDIT_CARD");
        if (card && expired(method.getAsJsonObject("creditCard").get("expiryDate").getAsString())) {
            return paymentError("PAYMENT_3DS_CHECK_IS_NOT_POSSIBLE");
        }
        Fueling f = new Fueling(nextFuelingId.getAndIncrement(), email, method.get("id").getAsString(), amount);
        f.payment = card ? "AUTHORIZING" : "AUTHORIZED";
        fuelings.put(f.id, f);
        JsonObject result = new JsonObject();
        result.addProperty("fuelObjectId", f.id);
        if (card) {
            result.addProperty("redirectUrl", BackendServer.start().url() + "/logpay/3ds/" + f.id);
        }
        return Response.json(201, result);
    }

    private static Response paymentError(String code) {
        JsonObject body = new JsonObject();
        body.addProperty("error_code", code);
        body.addProperty("details", code);
        return Response.json(400, body);
    }

    /** Card expiry "MM/YY". */
    private static boolean expired(String expiry) {
        String[] parts = expiry.split("/");
        YearMonth until = YearMonth.of(2000 + Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[0].trim()));
        return until.isBefore(YearMonth.now());
    }

    // ---- fueling ----

    private Response startFueling(Fueling f, JsonObject body) {
        if (f.startedAt != 0) {
            return fuelingError(400, "USER_CAN_NOT_START_FUELING");
        }
        if (!"AUTHORIZED".equals(f.payment)) {
            return fuelingError(400, "PAYMENT_TOKEN_INVALID");
        }
        JsonObject station = stations.get(body.get("stationId").getAsInt());
        if (station == null) {
            return fuelingError(404, "STATION_NOT_FOUND");
        }
        if (!station.get("cleverPay").getAsBoolean()) {
            return fuelingError(400, "FUEL_PROVIDER_UNKNOWN");
        }
        if (f.amount < rules.get("min_amount").getAsFloat()) {
            return fuelingError(400, "AUTHORIZATION_AMOUNT_TOO_LOW");
        }
        double metres = distance(body.get("latitude").getAsDouble(), body.get("longitude").getAsDouble(),
                station.get("lat").getAsDouble(), station.get("lon").getAsDouble());
        if (metres > rules.get("max_distance_m").getAsDouble()) {
            return fuelingError(400, "USER_TOO_FAR_FROM_STATION");
        }
        f.stationId = station.get("id").getAsInt();
        f.pump = body.get("pumpNumber").getAsInt();
        String typeId = rules.get("product_fueltype_id").getAsString();
        f.unitPrice = station.getAsJsonObject("prices").get(typeId).getAsFloat();
        f.product = productName(typeId);
        if (f.pump < 1 || f.pump > rules.get("pumps_per_station").getAsInt()) {
            f.fixedStatus = "PUMP_NOT_AVAILABLE";
        } else if (listed("out_of_order_pumps", f.stationId, f.pump) || busy(f)) {
            f.fixedStatus = "REFUELING_NOT_POSSIBLE";
        }
        f.startedAt = clock.getAsLong();
        JsonObject result = new JsonObject();
        result.addProperty("reference", String.valueOf(f.id));
        return Response.json(201, result);
    }

    private static Response fuelingError(int status, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("error_code", code);
        body.addProperty("reference", (String) null);
        return Response.json(status, body);
    }

    /** Another fueling of anyone at the same pump that has not ended yet. */
    private boolean busy(Fueling f) {
        for (Fueling other : fuelings.values()) {
            if (other != f && other.startedAt != 0 && other.stationId == f.stationId && other.pump == f.pump
                    && other.fixedStatus == null) {
                String s = status(other).get("logpay_status").getAsString();
                if (s.equals("CREATED") || s.equals("REFUELING_IN_PROGRESS")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The state now: one step to release the pump, then litres flow until the authorized amount is reached. */
    private JsonObject status(Fueling f) {
        String status;
        float quantity = 0;
        if ("FAILED".equals(f.payment)) {
            status = "PRE_AUTHORIZATION_FAILED";
        } else if (f.startedAt == 0) {
            status = "CREATED";
        } else if (f.fixedStatus != null) {
            status = f.fixedStatus;
            quantity = f.finalQuantity;
        } else {
            long steps = (clock.getAsLong() - f.startedAt) / Math.max(1, stepMillis);
            float maxQuantity = f.amount / f.unitPrice;
            quantity = Math.min(maxQuantity, Math.max(0, steps - 1) * rules.get("fill_litres_per_step").getAsFloat());
            if (steps < 1) {
                status = "CREATED";
            } else if (listed("faulty_pumps", f.stationId, f.pump) && steps >= 2) {
                status = "REFUELING_FAILED";
                f.fixedStatus = status;
            } else if (quantity < maxQuantity) {
                status = "REFUELING_IN_PROGRESS";
            } else {
                status = "FINISHED";
                f.fixedStatus = status;
            }
            f.finalQuantity = quantity;
        }
        float amount = Math.round(quantity * f.unitPrice * 100) / 100f;
        JsonObject body = new JsonObject();
        body.addProperty("logpay_status", status);
        body.addProperty("logpay_status_payload", (String) null);
        body.addProperty("payment_id", f.methodId);
        body.addProperty("logpay_fueling_id", String.valueOf(f.id));
        body.addProperty("created_at", now());
        body.addProperty("created_by", f.owner);
        body.addProperty("updated_at", now());
        body.addProperty("updated_by", "pump");
        body.addProperty("amount", amount);
        body.addProperty("quantity", Math.round(quantity * 100) / 100f);
        body.addProperty("unit_price", f.unitPrice);
        body.addProperty("product", f.product);
        return body;
    }

    private boolean listed(String rule, int stationId, int pump) {
        JsonObject byStation = rules.getAsJsonObject(rule);
        if (byStation == null || !byStation.has(String.valueOf(stationId))) {
            return false;
        }
        for (JsonElement e : byStation.getAsJsonArray(String.valueOf(stationId))) {
            if (e.getAsInt() == pump) {
                return true;
            }
        }
        return false;
    }

    private static String productName(String typeId) {
        for (JsonElement e : BackendServer.dataJson("fueltypes.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(typeId)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return typeId;
    }

    // ---- web pages: checkout, 3-D Secure and their outcomes ----

    private Response page(Request r) {
        Matcher m = CHECKOUT_PAGE.matcher(r.path);
        if (m.matches()) {
            JsonObject method = methods.get(m.group(1));
            if (method == null || !method.get("stateType").getAsString().equals("CHECKOUT")) {
                return Response.text(404, "text/html", "<html><body>Not found</body></html>");
            }
            JsonObject c = method.getAsJsonObject("checkout");
            String ok = c.get("urlToInitiator").getAsString();
            return html("<a id=\"sepa\" href=\"" + ok + "&type=SEPA_DIRECT_DEBIT&iban=DE89370400440532013000\">SEPA</a>"
                    + "<a id=\"card\" href=\"" + ok + "&type=CREDIT_CARD&pan=4111111111111111&expiry=12/30\">CREDIT_CARD</a>"
                    + "<a id=\"cancel\" href=\"" + c.get("urlToCancel").getAsString() + "\">cancel</a>");
        }
        m = SCA_PAGE.matcher(r.path);
        if (m.matches()) {
            Fueling f = fuelings.get(Integer.parseInt(m.group(1)));
            if (f == null) {
                return Response.text(404, "text/html", "<html><body>Not found</body></html>");
            }
            String base = BackendServer.start().url() + "/logpay/payment/";
            return html("<a id=\"ok\" href=\"" + base + "success?fuelObjectId=" + f.id + "\">ok</a>"
                    + "<a id=\"cancel\" href=\"" + base + "cancel?fuelObjectId=" + f.id + "\">cancel</a>");
        }
        m = METHOD_OUTCOME.matcher(r.path);
        if (m.matches()) {
            JsonObject method = methods.get(String.valueOf(r.param("id")));
            if (method != null && method.get("stateType").getAsString().equals("CHECKOUT")) {
                if (m.group(1).equals("success") && r.param("type") != null) {
                    activate(method, r);
                } else {
                    method.addProperty("stateType", "DELETED");
                }
                method.addProperty("stateTime", now());
            }
            return html(m.group(1));
        }
        m = PAYMENT_OUTCOME.matcher(r.path);
        if (m.matches()) {
            Fueling f = fuelings.get(r.intParam("fuelObjectId", -1));
            if (f != null && "AUTHORIZING".equals(f.payment)) {
                f.payment = m.group(1).equals("success") ? "AUTHORIZED" : "FAILED";
            }
            return html(m.group(1));
        }
        return null;
    }

    private void activate(JsonObject method, Request r) {
        String type = r.param("type");
        method.addProperty("type", type);
        method.addProperty("stateType", "ACTIVE");
        if (type.equals("CREDIT_CARD")) {
            String pan = r.param("pan");
            JsonObject card = new JsonObject();
            card.addProperty("pan", pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4));
            card.addProperty("expiryDate", r.param("expiry"));
            card.addProperty("scheme", pan.startsWith("4") ? "VIS" : pan.startsWith("3") ? "AMX" : "MST");
            method.add("creditCard", card);
        } else {
            String iban = r.param("iban");
            JsonObject sepa = new JsonObject();
            sepa.addProperty("iban", iban.substring(0, 4) + "**************" + iban.substring(iban.length() - 4));
            sepa.addProperty("prenotification", "");
            sepa.addProperty("bic", "");
            sepa.addProperty("bank", "");
            method.add("sepaDirectDebit", sepa);
        }
        boolean first = true;
        for (JsonObject other : methods.values()) {
            if (other != method && other.get("_owner").equals(method.get("_owner")) && other.get("stateType").getAsString().equals("ACTIVE")) {
                first = false;
            }
        }
        method.addProperty("favorite", first);
    }

    private static Response html(String body) {
        return Response.text(200, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
    }

    // ---- helpers ----

    private static boolean blank(JsonObject o, String field) {
        return !o.has(field) || o.get(field).isJsonNull() || o.get(field).getAsString().isEmpty();
    }

    private static String now() {
        return OffsetDateTime.now().format(STAMP);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
