package storage;

import android.content.Context;
import android.content.SharedPreferences;

import de.lansavia.clevertanken.base.auth.User;

/**
 * Keeps one saved text per user (a fueling in progress), so that a restarted process can resume it
 * for the same user only. Without a user the entry is kept under the anonymous key.
 */
public final class StateStorage {
    private static final String PREFS = "cleverpay.state";
    private static StateStorage instance;

    private StateStorage() {
    }

    public static synchronized StateStorage getInstance(Context context) {
        if (instance == null) {
            instance = new StateStorage();
        }
        return instance;
    }

    public String readState(Context context, User user) {
        return prefs(context).getString(key(user), null);
    }

    public void writeState(Context context, String state, User user) {
        prefs(context).edit().putString(key(user), state).apply();
    }

    public void clear(Context context, User user) {
        prefs(context).edit().remove(key(user)).apply();
    }

    private static String key(User user) {
        return user == null ? "state.anonymous" : "state." + user.getId();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
