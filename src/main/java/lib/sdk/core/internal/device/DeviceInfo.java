package lib.sdk.core.internal.device;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import lib.sdk.core.common.log.Logger;

/**
 * The device's advertising id (none when the user limits ad tracking) and the device data sent on
 * registration.
 */
public class DeviceInfo {
    private final Context context;
    public volatile String idfa;
    private JSONObject deviceData;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public void prepare() {
        getDeviceData();
        if (idfa == null) {
            loadIdfa();
        }
    }

    public void loadIdfa() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            idfa = info.isLimitAdTrackingEnabled() ? null : info.getId();
        } catch (Exception e) {
            Logger.error("DeviceInfo", "no advertising id", e);
            idfa = null;
        }
    }

    public boolean hasIdfa() {
        return idfa != null && !idfa.isEmpty();
    }

    public synchronized JSONObject getDeviceData() {
        if (deviceData == null) {
            try {
                deviceData = new JSONObject()
                        .put("manufacturer", Build.MANUFACTURER)
                        .put("model", Build.MODEL)
                        .put("os_version", Build.VERSION.RELEASE)
                        .put("sdk_int", Build.VERSION.SDK_INT)
                        .put("locale", Locale.getDefault().toString())
                        .put("package", context.getPackageName());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return deviceData;
    }
}
