package alerts;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import de.lansavia.clevertanken.backend.tanken.model.AlertNotification;

/**
 * The start infos seen so far, with whether and when each was shown, kept in preferences by id.
 */
public class AlertNotificationStore {

    private static final String PREFS = "alert.notifications";
    private static final String KEY = "key.alert.notifications";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public AlertNotificationStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored copy of the given notification with the server's fields taken over, or the given
     * notification itself when it was not seen before; null for null.
     */
    public AlertNotification load(AlertNotification notification) {
        if (notification == null) {
            return null;
        }
        for (AlertNotification stored : loadAll()) {
            if (stored.equals(notification)) {
                stored.update(notification);
                return stored;
            }
        }
        return notification;
    }

    public void save(AlertNotification notification) {
        List<AlertNotification> all = loadAll();
        all.remove(notification);
        all.add(notification);
        preferences.edit().putString(KEY, gson.toJson(all)).apply();
    }

    /** The notification saved last, or null. */
    public AlertNotification last() {
        List<AlertNotification> all = loadAll();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private List<AlertNotification> loadAll() {
        List<AlertNotification> all = gson.fromJson(preferences.getString(KEY, "[]"),
                new TypeToken<List<AlertNotification>>() { }.getType());
        return all != null ? all : new ArrayList<>();
    }
}
