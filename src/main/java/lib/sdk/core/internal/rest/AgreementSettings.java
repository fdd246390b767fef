package lib.sdk.core.internal.rest;

import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.R;
import co.cydaza.sdk.internal.ErrorLocalReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import lib.sdk.core.common.log.Logger;
import lib.sdk.core.internal.device.DeviceInfo;
import lib.sdk.core.internal.state.SdkStatusStore;

/**
 * The SDK backend's REST API: each call posts JSON (with the publisher id and advertising id) to
 * {base}/v1/{path}. The base is the system property "cydaza.api.url", else the string
 * __cydaza_sdk_url_api.
 */
public class AgreementSettings {
    private final Context context;
    private final SdkStatusStore status;
    private final DeviceInfo device;

    public AgreementSettings(Context context, SdkStatusStore status, DeviceInfo device) {
        this.context = context;
        this.status = status;
        this.device = device;
    }

    public boolean register(String publisherId, String idfa, JSONObject deviceData) {
        try {
            return post("register", new JSONObject().put("publisher_id", publisherId).put("idfa", idfa)
                    .put("device", deviceData)) != null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends whether the terms are accepted; true once the backend took it.
     */
    public boolean check(boolean accepted) {
        try {
            return post("terms", new JSONObject().put("accepted", accepted)) != null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the answer, or null when the call failed. A wrong publisher id is reported to
     * ErrorLocalReceiver.
     */
    public JSONObject post(String path, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            if (!device.hasIdfa()) {
                device.loadIdfa();
            }
            body.put("publisher_id", status.publisherId).put("idfa", device.idfa);
            String base = System.getProperty("cydaza.api.url", context.getString(R.string.__cydaza_sdk_url_api));
            connection = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + "/v1/" + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject answer = new JSONObject(in == null ? "{}" : read(in));
            if (code < 400) {
                return answer;
            }
            Logger.error("RestApi", path + ": HTTP " + code + " " + answer, null);
            if ("PublisherWrongIdError".equals(answer.optString("error"))) {
                context.sendBroadcast(new Intent(context, ErrorLocalReceiver.class)
                        .putExtra("error", "PublisherWrongIdError")
                        .putExtra("message", answer.optString("message")));
            }
        } catch (IOException | JSONException | RuntimeException e) {
            Logger.error("RestApi", path + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
