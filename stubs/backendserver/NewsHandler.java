/*
 * Stand-in backend, news v3: the entries of data/news.json (mode "startinfo" gives only those,
 * any other mode all), newest first, with the list and banner slot campaigns in v3 form; the
 * data files' bare paths (images, pages, tracking) are given as URLs on this host.
 */
package backendserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backendserver.BackendServer.Request;
import backendserver.BackendServer.Response;

public final class NewsHandler implements BackendServer.Handler {

    @Override
    public Response handle(Request r) {
        if (!r.path.equals("/api/v3/news")) {
            return null;
        }
        JsonObject data = BackendServer.dataJson("news.json").getAsJsonObject();
        String mode = r.param("mode");
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject entry = e.getAsJsonObject();
            if (!"startinfo".equals(mode) || entry.get("type").getAsString().equals("startinfo")) {
                entries.add(onThisHost(entry.deepCopy()));
            }
        }
        entries.sort(Comparator.comparing((JsonObject e) -> OffsetDateTime.parse(e.get("timestamp").getAsString())).reversed());
        JsonArray news = new JsonArray();
        entries.forEach(news::add);
        JsonObject result = new JsonObject();
        result.add("news", news);
        result.add("list_campaign", onThisHost(data.getAsJsonObject("list_campaign").deepCopy()));
        result.add("banner_campaign", onThisHost(data.getAsJsonObject("banner_campaign").deepCopy()));
        return Response.ok(result);
    }

    private static JsonObject onThisHost(JsonObject object) {
        for (String field : object.keySet()) {
            JsonElement value = object.get(field);
            if (value.isJsonPrimitive() && value.getAsString().startsWith("/")) {
                object.addProperty(field, System.getProperty(BackendServer.URL_PROPERTY) + value.getAsString());
            }
        }
        return object;
    }
}
