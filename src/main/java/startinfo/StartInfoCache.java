package startinfo;

import android.content.Context;
import android.content.SharedPreferences;

import alerts.AlertNotificationStore;

/**
 * When the start infos were last loaded from the server, and the notification that load gave.
 */
public class StartInfoCache {

    private static final String PREFS = "start.info";
    private static final String KEY_LAST_LOAD = "key.last.load";

    private final SharedPreferences preferences;
    private final Context context;

    public StartInfoCache(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getLastLoadTime() {
        return preferences.getLong(KEY_LAST_LOAD, 0);
    }

    public void setLastLoadTime(long time) {
        preferences.edit().putLong(KEY_LAST_LOAD, time).apply();
    }

    /** The last notification saved by the store, or null when none was seen. */
    public Object getAlertNotification() {
        return new AlertNotificationStore(context).last();
    }
}
