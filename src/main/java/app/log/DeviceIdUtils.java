/*
 * Returns a device identifier that is read once from the system ANDROID_ID setting and then cached
 * in private shared preferences, so later calls return the stored value without querying the
 * setting again.
 */
package app.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public abstract class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        String deviceId = readStoredId(context);
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            storeDeviceId(context, deviceId);
        }
        return deviceId;
    }

    private static String readStoredId(Context context) {
        return getPreferences(context).getString("prefs_device_id", null);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("ct_device_utils", Context.MODE_PRIVATE);
    }

    private static void storeDeviceId(Context context, String deviceId) {
        // apply writes asynchronously; a null id stores no value, so the next call queries the
        // setting again.
        getPreferences(context).edit().putString("prefs_device_id", deviceId).apply();
    }
}
