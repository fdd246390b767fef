package lib.sdk.core.internal.init;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import lib.sdk.core.internal.device.DeviceInfo;
import lib.sdk.core.internal.rest.AgreementSettings;
import lib.sdk.core.internal.state.SettingsProvider;

/**
 * Sends the SHA-256 hash of the advertising id and keeps it as "pref_idfa_hash" once the backend has it.
 */
public class IdfaSender {
    public final SettingsProvider sdkSettings;
    private final DeviceInfo deviceInfo;
    private final AgreementSettings restApi;

    public IdfaSender(SettingsProvider sdkSettings, DeviceInfo deviceInfo, AgreementSettings restApi) {
        this.sdkSettings = sdkSettings;
        this.deviceInfo = deviceInfo;
        this.restApi = restApi;
    }

    public void send() {
        if (!deviceInfo.hasIdfa()) {
            deviceInfo.loadIdfa();
        }
        if (!deviceInfo.hasIdfa()) {
            return;
        }
        try {
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(deviceInfo.idfa.getBytes(StandardCharsets.UTF_8))) {
                hash.append(String.format("%02x", b));
            }
            if (restApi.post("idfa", new JSONObject().put("idfa_hash", hash)) != null) {
                sdkSettings.preferences.store.putString("pref_idfa_hash", hash.toString());
                sdkSettings.preferences.store.apply();
            }
        } catch (NoSuchAlgorithmException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
