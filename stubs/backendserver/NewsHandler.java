/*
 * Stand-in backend, news v3: the entries of data/news.json (mode "startinfo" gives only those,
 * any other mode all), newest first, with the list and banner slot campaigns in v3 form.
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
                entries.add(entry);
            }
        }
        entries.sort(Comparator.comparing((JsonObject e) -> OffsetDateTime.parse(e.get("timestamp").getAsString())).reversed());
        JsonArray news = new JsonArray();
        entries.forEach(news::add);
        JsonObject result = new JsonObject();
        result.add("news", news);
        result.add("list_campaign", data.get("list_campaign"));
        result.add("banner_campaign", data.get("banner_campaign"));
        return Response.ok(result);
    }
}
