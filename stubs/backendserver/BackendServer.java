/*
 * Stand-in for the app's backend host (API under /api/, logos, images and coupon pages under the
 * host root): one small HTTP server on 127.0.0.1 at a free port, answering from the data files in
 * data/ and from what earlier requests stored (users, tokens, reports, alarms). start() sets the
 * system property clevertanken.backend.url, which the app's BaseCleverTankenService puts in place
 * of its hard-coded hosts. Each area is a Handler registered for a path prefix; other parts add
 * theirs with register(prefix, handler) (or a line in start()).
 */
package backendserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    /** The system property the app reads where it builds its base URLs. */
    public static final String URL_PROPERTY = "clevertanken.backend.url";

    /** Key of the request signature (X-CT-HMAC), the same placeholder the app signs with. */
    static final String HMAC_KEY = "HMAC_SECRET_PLACEHOLDER";

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static BackendServer instance;

    private final HttpServer server;
    /** Longest prefix first. */
    private final Map<String, Handler> handlers = new ConcurrentSkipListMap<>((a, b) -> a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    public interface Handler {
        /** Returns null when the path is not one of this handler's. */
        Response handle(Request request) throws Exception;
    }

    /** Starts the server once per process and points the app at it. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stand-in backend", e);
            }
            instance.register("/api/", new TankenHandler());
            instance.register("/api/v1/jwt/", new AuthHandler());
            instance.register("/api/v1/user", AuthHandler.shared());
            instance.register("/api/v2/user", AuthHandler.shared());
            instance.register("/api/v3/news", new NewsHandler());
            instance.register("/impressum_mobil_", new InfoPagesHandler());
            instance.register("/datenschutz_mobil_", new InfoPagesHandler());
            for (String charging : new String[]{"/api/v3/charging_stations", "/api/v2/plugs/", "/api/v1/evehicles/", "/api/v1/charging_stations/", "/api/v1/preise-melden-ladestation"}) {
                instance.register(charging, new ChargingHandler());
            }
            LogPayHandler logPay = new LogPayHandler();
            instance.register("/api/v1/logpay/", logPay);
            instance.register("/logpay/", logPay);
            instance.register("/", new FilesHandler());
        }
        System.setProperty(URL_PROPERTY, instance.url());
        return instance;
    }

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void register(String pathPrefix, Handler handler) {
        handlers.put(pathPrefix, handler);
    }

    /** The requests served so far, oldest first. */
    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    public Request lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = Request.read(exchange);
            requests.add(request);
            response = null;
            if (request.path.startsWith("/api/") && !request.signatureValid()) {
                response = Response.error(400, "error_code", "invalid_signature");
            }
            for (Map.Entry<String, Handler> entry : handlers.entrySet()) {
                if (response != null) {
                    break;
                }
                if (request.path.startsWith(entry.getKey())) {
                    response = entry.getValue().handle(request);
                }
            }
            if (response == null) {
                response = Response.error(404, "detail", "Not found.");
            }
        } catch (Exception e) {
            response = Response.error(500, "detail", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        if (response.location != null) {
            exchange.getResponseHeaders().set("Location", response.location);
        }
        boolean empty = response.body.length == 0;
        exchange.sendResponseHeaders(response.status, empty ? -1 : response.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    /** One received request: method, path, decoded query (repeated keys kept), headers, body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String rawQuery;
        public final Map<String, List<String>> query;
        public final Map<String, List<String>> headers;
        public final String body;

        private Request(String method, String path, String rawQuery, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.query = parseQuery(rawQuery);
            this.headers = headers;
            this.body = body;
        }

        static Request read(HttpExchange exchange) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(bytes);
            }
            Map<String, List<String>> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v));
            return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), headers, bytes.toString(StandardCharsets.UTF_8));
        }

        private static Map<String, List<String>> parseQuery(String rawQuery) {
            Map<String, List<String>> result = new LinkedHashMap<>();
            if (rawQuery == null || rawQuery.isEmpty()) {
                return result;
            }
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                result.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
            return result;
        }

        public String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public List<String> params(String name) {
            return query.getOrDefault(name, Collections.emptyList());
        }

        public int intParam(String name, int fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        }

        public double doubleParam(String name, double fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
        }

        public String header(String name) {
            List<String> values = headers.get(name.toLowerCase());
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public JsonElement json() {
            return JsonParser.parseString(body.isEmpty() ? "null" : body);
        }

        /** X-CT-HMAC: "app-android " + hex HMAC-SHA256 of the raw query string and the body. */
        public boolean signatureValid() {
            String header = header("X-CT-HMAC");
            return header != null && header.equals("app-android " + sign((rawQuery != null ? rawQuery : "") + body));
        }

        static String sign(String text) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(HMAC_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final String location;

        public Response(int status, String contentType, byte[] body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }

        public static Response json(int status, Object body) {
            String text = body == null ? "" : body instanceof String ? (String) body : GSON.toJson(body);
            return new Response(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
        }

        public static Response ok(Object body) {
            return json(200, body);
        }

        public static Response empty(int status) {
            return new Response(status, "text/plain", new byte[0], null);
        }

        public static Response text(int status, String contentType, String text) {
            return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8), null);
        }

        /** An error body of the shapes the app reads: {"detail": ...} or {"error_code": ...}. */
        public static Response error(int status, String field, String value) {
            Map<String, String> body = new LinkedHashMap<>();
            body.put(field, value);
            return json(status, body);
        }
    }

    /** Reads a data file shipped beside this class (data/NAME). */
    public static String data(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalArgumentException("no data file " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] dataBytes(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("data/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonElement dataJson(String name) {
        return JsonParser.parseString(data(name));
    }
}
