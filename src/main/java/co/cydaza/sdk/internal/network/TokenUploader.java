package co.cydaza.sdk.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

import lib.sdk.core.internal.rest.AgreementSettings;
import lib.sdk.core.internal.storage.SharedPreferenceStore;

/**
 * Sends the push token to the backend and keeps it as "gcm_token" once the backend has it.
 */
public class TokenUploader {
    private final AgreementSettings restApi;
    private final SharedPreferenceStore store;

    public TokenUploader(AgreementSettings restApi, SharedPreferenceStore store) {
        this.restApi = restApi;
        this.store = store;
    }

    public boolean upload(String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        try {
            if (restApi.post("token", new JSONObject().put("token", token)) == null) {
                return false;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        store.putString("gcm_token", token);
        store.apply();
        return true;
    }
}
