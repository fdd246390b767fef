// Stand-in for the location/consent SDK's REST backend (its host is not here): a local HTTP server on
// 127.0.0.1 taking POST /v1/{register,terms,token,idfa,heartbeat} as JSON. The known publishers and the
// settings a heartbeat answers with come from cydaza-backend.json beside this file; each device is kept
// by its advertising id. start() sets the system property "cydaza.api.url" that the SDK reads.
package co.cydaza.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CydazaBackendServer {
    private final HttpServer server;
    private final Set<String> publishers = new HashSet<>();
    private final JSONObject settings;
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();

    private CydazaBackendServer(JSONObject data) throws IOException, JSONException {
        JSONArray known = data.getJSONArray("publishers");
        for (int i = 0; i < known.length(); i++) {
            publishers.add(known.getString(i));
        }
        settings = data.getJSONObject("settings");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/", this::handle);
        server.start();
    }

    public static CydazaBackendServer start() throws IOException, JSONException {
        File file = new File(System.getProperty("cydaza.backend.data", "stubs/co/cydaza/backend/cydaza-backend.json"));
        if (!file.exists()) {
            file = new File("../stubs/co/cydaza/backend/cydaza-backend.json");
        }
        CydazaBackendServer backend = new CydazaBackendServer(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        System.setProperty("cydaza.api.url", backend.url());
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored record of a device (by advertising id), or null. */
    public JSONObject device(String idfa) {
        return devices.get(idfa);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject answer = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath().substring("/v1/".length());
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String idfa = body.optString("idfa", null);
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
            } else if (!publishers.contains(body.optString("publisher_id"))) {
                code = 403;
                answer.put("error", "PublisherWrongIdError").put("message", "unknown publisher " + body.optString("publisher_id"));
            } else if (idfa == null || idfa.isEmpty()) {
                code = 400;
                answer.put("error", "idfa missing");
            } else if ("register".equals(path)) {
                devices.put(idfa, new JSONObject().put("publisher_id", body.get("publisher_id"))
                        .put("device", body.optJSONObject("device")).put("heartbeats", 0));
                answer.put("registered", true);
            } else if (!devices.containsKey(idfa)) {
                code = 404;
                answer.put("error", "device not registered");
            } else {
                JSONObject device = devices.get(idfa);
                switch (path) {
                    case "terms": device.put("accepted", body.getBoolean("accepted")); break;
                    case "token": device.put("token", body.getString("token")); break;
                    case "idfa": device.put("idfa_hash", body.getString("idfa_hash")); break;
                    case "heartbeat":
                        device.put("heartbeats", device.getInt("heartbeats") + 1);
                        answer = new JSONObject(settings.toString());
                        break;
                    default: code = 404; answer.put("error", "no endpoint " + path);
                }
            }
        } catch (JSONException e) {
            code = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
