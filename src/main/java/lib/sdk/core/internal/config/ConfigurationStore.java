package lib.sdk.core.internal.config;

import lib.sdk.core.internal.storage.SharedPreferenceStore;

/**
 * The SDK's stored configuration and the times of its events.
 */
public class ConfigurationStore {
    public final SharedPreferenceStore preferenceStore;

    public ConfigurationStore(SharedPreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    /**
     * Stores the time since the last stored time of the event under deltaKey (none on the first time).
     */
    public void saveTimestamp(long now, String key, String deltaKey) {
        long last = preferenceStore.getLong(key);
        if (last != 0L) {
            preferenceStore.saveLong(deltaKey, now - last);
        }
    }
}
