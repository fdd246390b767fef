/*
 * Gathers device and app details into static fields and hands them out as a header map or a query
 * string for backend requests. initDeviceInfo must run first, because until then appVersion,
 * deviceModel, installationId and deviceId stay null. The installation id comes from the Android
 * ID, and deviceId reuses it, tagged as ANDROID_ID.
 */
package de.lansavia.clevertanken.base.backend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import buildinfo.RevisionReader;
import logging.AppLog;

public class BackendUtils {
    private static final String TAG = "BackendUtils";

    public static String deviceModel;
    public static String appVersion;
    private static String installationId;
    public static final String osVersion = android.os.Build.VERSION.RELEASE;
    public static String deviceId;
    private static IdType idType;

    /**
     * Builds a new map on each call from the current static values plus the campaign settings.
     * Values that are still null are put in as null.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("installation-id", installationId);
        map.put("betriebssystem", "Android");
        map.put("betriebssystemversion", osVersion);
        map.put("geraet", deviceModel);
        map.put("app-version", appVersion);
        map.put("campaign_switch", CampaignSettings.campaignSwitch);
        map.put("campaign_version", CampaignSettings.campaignVersion);
        return map;
    }

    public static String toQueryString() {
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, String> headers = getHeaders();
        for (String key: headers.keySet()) {
            // Pairs are joined as key=value& in HashMap order, which is unspecified. Values are
            // written as they are, so a null becomes the text null.
            stringBuilder.append(String.format("%s=%s&", key, headers.get(key)));
        }
        // getHeaders always puts seven keys, so the builder is never empty when the trailing '&'
        // is removed.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1); // remove last '&'
        return stringBuilder.toString();
    }

    /**
     * Reads the app version, device model and installation id into the static fields.
     */
    public static void initDeviceInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;

            String revision = RevisionReader.getRevision(context);
            if (!TextUtils.isEmpty(revision)) {
                // A non-empty revision is appended, e.g. versionName 4.2 with revision 1234 gives
                // 4.2_r1234.
                appVersion += "_r" + revision;
            }

            // The model is URL-encoded before it goes into headers and query strings, e.g. a space
            // becomes '+'.
            deviceModel = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
            installationId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            AppLog.log(TAG, "installation-id: " + installationId);


            deviceId = installationId;
            idType = IdType.ANDROID_ID;
            AppLog.log(TAG, "using device id: " + deviceId + " (" + idType.toString() + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info the version falls back to "0", and every field after it is left
            // unset.
            appVersion = "0";
            e.printStackTrace();
        } catch (IOException e) {
            // URLEncoder declares UnsupportedEncodingException, an IOException. When it is thrown,
            // the installation and device ids stay unset.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        AppLog.log(TAG, "BETRIEBSSYSTEM: Android, BETRIEBSSYSTEM_VERSION: " + osVersion + ",GERAETE_NAME: " + deviceModel +

                ",APP_VERSION: " + appVersion + ",INSTALLATION_ID: " + installationId);
    }

    public enum IdType {
        IMEI(1), ANDROID_ID(2);

        private int id;

        IdType(int i) {
            this.id = i;
        }

        /**
         * Only 1 maps to IMEI, and every other value, unknown ones included, gives ANDROID_ID.
         */
        public static IdType fromId(int id) {
            switch (id) {
                case 1:
                    return IMEI;
                default:
                    return ANDROID_ID;
            }
        }

        public int getId() {
            return id;
        }
    }

    /**
     * @return The device id.
     */
    public static String getDeviceId() {
        return deviceId;
    }

    public static IdType getIdType() {
        return idType;
    }
}
