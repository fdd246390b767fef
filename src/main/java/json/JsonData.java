package json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * A JSON object built field by field, read back as the model class its fields describe.
 */
public class JsonData {
    private final JsonObject json = new JsonObject();

    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    public <T> T read(Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
