// Stand-in handler for the charging endpoints of the app's backend: hands the request to
// chargingserver.ChargingApi (stations, map grid, plugs, e-vehicles, details, price report).
package backendserver;

import chargingserver.ChargingApi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChargingHandler implements BackendServer.Handler {

    private static ChargingApi api;

    /** The charging data the server answers from (for tests: e.g. the reported prices). */
    public static synchronized ChargingApi api() {
        if (api == null) {
            api = new ChargingApi();
        }
        return api;
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request r) {
        Map<String, String> query = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : r.query.entrySet()) {
            query.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        ChargingApi.Answer answer = api().handle(r.method, r.path.substring("/api/".length()), query, r.body);
        return answer == null ? null : BackendServer.Response.json(answer.status, answer.body);
    }
}
