package lib.sdk.core.internal.state;

import lib.sdk.core.common.log.Logger;
import lib.sdk.core.internal.storage.SharedPreferenceStore;

/**
 * The SDK's registration state with its backend.
 */
public class SdkStatusStore {
    public final SharedPreferenceStore preferences;
    public final String publisherId;

    public SdkStatusStore(SharedPreferenceStore preferences, String publisherId) {
        this.preferences = preferences;
        this.publisherId = publisherId;
    }

    public boolean isRestApiInited() {
        return preferences.getBoolean("rest_api_inited", false);
    }

    public void notifyInited() {
        Logger.debug("SdkStatusStore", "already registered with the backend", (Object[]) null);
    }

    public boolean isHeartbeatDisabled() {
        return preferences.getBoolean("heartbeat_disabled", false);
    }
}
