package lib.sdk.core.internal.storage;

import android.content.SharedPreferences;

/**
 * The SDK's key-value store over one SharedPreferences file; writes collect in one editor until
 * apply() or commit().
 */
public class SharedPreferenceStore {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean def) { return preferences.getBoolean(key, def); }
    public String getString(String key, String def) { return preferences.getString(key, def); }
    public long getLong(String key) { return getLong(key, 0L); }
    public long getLong(String key, long def) { return preferences.getLong(key, def); }

    /**
     * A stored value outside [min, max] reads as the default.
     */
    public int getInt(String key, int def, Integer min, Integer max) {
        int value = preferences.getInt(key, def);
        return (min != null && value < min) || (max != null && value > max) ? def : value;
    }

    private synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public void putBoolean(String key, boolean value) { edit().putBoolean(key, value); }
    public void putString(String key, String value) { edit().putString(key, value); }
    public void putInt(String key, int value) { edit().putInt(key, value); }
    public void putLong(String key, long value) { edit().putLong(key, value); }

    public void saveLong(String key, long value) {
        putLong(key, value);
        commit();
    }

    public synchronized void apply() {
        edit().apply();
        editor = null;
    }

    public synchronized boolean commit() {
        boolean done = edit().commit();
        editor = null;
        return done;
    }
}
