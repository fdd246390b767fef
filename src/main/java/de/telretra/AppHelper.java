/*
 * Holds process-wide static state for an Android app: the Application passed to init, two
 * marker-file flags, the chosen app directory and lazily fetched system services. init must run
 * first, because the service getters and getAppDir read the static app field. Each getter fetches
 * its service on first call and caches it in a static field. Telephony managers are split per SIM
 * slot by initSubscriptions, which getTelephonyManager runs on every call until subscriptions are
 * marked ready. The permission helpers check runtime permissions or app-op modes and ask the user
 * for any that are missing.
 */
package de.telretra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * A helper class for common app and OS infos.
 * Some of them need permissions - see classes {@link Permission} for helpers.
 */
@SuppressLint("MissingPermission")
@SuppressWarnings({"unused", "SameParameterValue"})
public abstract class AppHelper {
    // Set only by init; while it is null the helper counts as uninitialized, and the service
    // getters throw NullPointerException when they dereference it.
    public static Application app;
    // Turns true once initSubscriptions has finished, or has found fewer than two phone slots; it
    // stays false while phone permissions are missing, so the split is tried again on the next
    // call.
    public static boolean subscriptionsReady;
    // Active subscriptions in SIM slots 0 and 1, set by initSubscriptions; either is null when its
    // slot has no active subscription.
    public static SubscriptionInfo primarySubscriptionInfo;
    public static SubscriptionInfo secondarySubscriptionInfo;
    @Nullable public static String appName;
    // After initSubscriptions on a device with both slots active, these are bound to the primary
    // and secondary subscription; otherwise the first is the default manager and the second stays
    // null.
    @Nullable public static TelephonyManager telephonyManager, secondTelephonyManager;
    @Nullable public static ConnectivityManager connectivityManager;
    @Nullable public static WifiManager wifiManager;
    @Nullable public static AlarmManager alarmManager;
    @Nullable public static LocationManager locationManager;
    @Nullable public static PowerManager powerManager;
    @Nullable public static AudioManager audioManager;
    @Nullable public static NetworkStatsManager networkStatsManager;
    @Nullable public static SensorManager sensorManager;
    @Nullable public static AppOpsManager appOpsManager;
    @Nullable public static SubscriptionManager subscriptionManager;
    @Nullable public static CameraManager cameraManager;
    // Both read once in init from the marker files flag.on and debug.on in the app dir.
    public static boolean flagOn;
    public static boolean debugOn;
    public static boolean usingExternalCache;
    // Cached result of getAppDir; once set, later calls return it without touching the disk.
    public static File appDir;

    public static void init(Application application, String apiKey, String versionDebugMessage) {
        // Clearing first means that a null application leaves the helper uninitialized instead of
        // still holding an earlier app.
        clearState();
        if (application == null) {
            return;
        }

        app = application;
        appName = apiKey;
        // Must follow the assignment of app, because getAppDir returns null until isInitialized is
        // true.
        flagOn = new File(getAppDir(), "flag.on").exists();
        debugOn = new File(getAppDir(), "debug.on").exists();

        // An app that does not extend FxaApplication gets a DefaultApplication built and started
        // with default settings; the instance is not kept here.
        if (!(application instanceof FxaApplication)) {
            new DefaultApplication(apiKey, versionDebugMessage);
        }
    }

    // FxaApplication subclass for apps that do not extend it; it passes null and 0 for the other
    // constructor arguments and starts itself inside its own constructor.
    public static class DefaultApplication extends FxaApplication {
        public DefaultApplication(String apiKey, String versionDebugMessage) {
            super(null, apiKey, 0, null, versionDebugMessage);
            start(new FxaApplication.FxaSettings());
        }

    }

    // Resets the subscription flag, the app, its name, both telephony managers and the
    // connectivity, Wi-Fi, alarm and location managers; the other cached services, the flags and
    // appDir keep their values.
    public static void clearState() {
        subscriptionsReady = false;
        app = null;
        appName = null;
        telephonyManager = null;
        secondTelephonyManager = null;
        connectivityManager = null;
        wifiManager = null;
        alarmManager = null;
        locationManager = null;
    }

    public static Application getApplication() {
        return app;
    }

    /**
     * Returns the app name set in init.
     */
    @Nullable
    public static String getAppName() {
        return appName;
    }

    /**
     * Returns the app dir: the parent of the external cache dir if a flag.on file exists there,
     * else the parent of the internal cache dir.
     *
     * @return the app dir, or null if not initialized
     */
    public static File getAppDir() {
        if (appDir != null) {
            return appDir;
        }
        if (!isInitialized()) {
            Log.w("FXAappHelper", "Not initialized!");
            return null;
        }

        File dir = null;
        try {
            // getExternalCacheDir may return null when shared storage is unavailable, and a thrown
            // error is only logged; in both cases the internal location is used.
            dir = app.getExternalCacheDir();
        } catch (Throwable e) {
            Log2.logWarning("FXAappHelper", e);
        }
        if (dir != null) {
            // Set whenever an external cache dir exists, even if the flag.on check below then
            // falls back to the internal location.
            usingExternalCache = true;
            dir = dir.getParentFile();
            dir.mkdirs();
        }
        // For example, an external cache dir .../Android/data/pkg/cache gives
        // .../Android/data/pkg, which is kept only if flag.on exists there; otherwise the parent
        // of the internal cache dir, the app's private data dir, is used.
        if (dir == null || !new File(dir, "flag.on").exists()) {
            dir = app.getCacheDir().getParentFile();
        }

        dir.mkdirs();
        appDir = dir;
        Log.i("FXAappHelper", "App path: " + appDir);
        return dir;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    public static boolean isUsingExternalCache() {
        return usingExternalCache;
    }

    public static boolean isFlagOn() {
        return flagOn;
    }

    public static boolean isInitialized() {
        return app != null;
    }

    public static boolean isInteractive() {
        // Both power queries go through getPowerManager, so they need init to have run.
        return getPowerManager().isInteractive();
    }

    public static boolean isPowerSaveMode() {
        return getPowerManager().isPowerSaveMode();
    }

    // Every service getter follows this pattern: fetch from app on first call, then return the
    // cached field; without init, app is null and the call throws NullPointerException.
    public static AlarmManager getAlarmManager() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

    public static AppOpsManager getAppOpsManager() {
        if (appOpsManager == null) {
            appOpsManager = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        }
        return appOpsManager;
    }

    public static AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public static CameraManager getCameraManager() {
        if (cameraManager == null) {
            cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        }
        return cameraManager;
    }

    public static ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public static LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    public static PowerManager getPowerManager() {
        if (powerManager == null) {
            powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        }
        return powerManager;
    }

    public static SensorManager getSensorManager() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }

    public static NetworkStatsManager getNetworkStatsManager() {
        if (networkStatsManager == null) {
            networkStatsManager = (NetworkStatsManager) app.getSystemService(Context.NETWORK_STATS_SERVICE);
        }
        return networkStatsManager;
    }

    public static SubscriptionManager getSubscriptionManager() {
        if (subscriptionManager == null) {
            subscriptionManager = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        return subscriptionManager;
    }

    public static TelephonyManager getPrimaryTelephonyManager() {
        return getTelephonyManager(0);
    }

    public static TelephonyManager getSecondaryTelephonyManager() {
        return getTelephonyManager(1);
    }

    // Unlike the other getters, this one asks the application context for the service.
    public static WifiManager getWifiManager() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    @SuppressLint("MissingPermission")
    public static TelephonyManager getTelephonyManager(int subscriptionId) {
        // The value picks a SIM slot, 0 or 1; the assert runs only when assertions are enabled,
        // and any nonzero value returns secondTelephonyManager.
        assert subscriptionId >= 0 && subscriptionId < 2;
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Must follow the assignment above, because initSubscriptions reads telephonyManager for
        // the phone count and rebinds both managers.
        initSubscriptions();

        // secondTelephonyManager is null unless both SIM slots hold active subscriptions, so slot
        // 1 may yield null.
        return subscriptionId == 0 ? telephonyManager : secondTelephonyManager;
    }

    /**
     * Requests the given permissions from the user.
     */
    public static void requestPermissions(@NonNull Activity activity, Permission... permissions) {
        assert activity != null;
        assert FxTools.isEmptyArray(permissions) == false;
        StringArray names = new StringArray(permissions.length);
        for (Permission permission : permissions) {
            assert permission != null;
            // Uses the full Android permission string; name() is only the fallback for a constant
            // without one.
            String name = permission.permission != null ? permission.permission : permission.name();
            names.add(name);
        }
        // The String overload maps these names back to constants through fromName, so usage access
        // is handled there.
        requestPermissions(activity, (String[]) names.toArray());
    }

    /**
     * Requests the given permissions; opens the usage access settings once if usage stats access is missing.
     */
    public static void requestPermissions(@NonNull Activity activity, String... permissions) {
        assert activity != null;
        assert FxTools.isEmptyArray(permissions) == false;
        boolean ok = true;
        boolean usageAccess = false;
        // Empty entries are skipped; each name maps to a constant by its last dot-separated part,
        // for example android.permission.READ_PHONE_STATE to READ_PHONE_STATE, and an unknown name
        // gives null and goes to the runtime check.
        for (String name : permissions) {
            if (FxTools.isEmptyString(name)) {
                continue;
            }
            Permission permission = Permission.fromName(name);

            if (permission == Permission.PACKAGE_USAGE_STATS) {
                // Usage access is an app-op granted in system settings, so it stays out of ok and
                // out of the runtime check; a later usage-stats entry overwrites the result of an
                // earlier one.
                usageAccess = !checkPermission(permission);
            } else if (app.getApplicationInfo().targetSdkVersion >= 23) {
                ok &= ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (usageAccess) {
            // This marker file makes the settings screen open only once per install of the
            // external cache (or the internal cache if external is unavailable), even if access is
            // still missing.
            File cacheDir = app.getExternalCacheDir();
            File f = new File(cacheDir != null ? cacheDir : app.getCacheDir(), "ACTION_USAGE_ACCESS_SETTINGS");
            if (!f.exists()) {
                activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                try {
                    //noinspection ResultOfMethodCallIgnored
                    f.createNewFile();
                } catch (Throwable e) {
                    Log2.logWarning("FXAappHelper", e);
                }
            }
        }
        if (!ok) {
            // If any runtime permission is missing, the whole array, granted and usage-stats
            // entries included, is requested with request code 111, which the activity's
            // permission result callback receives.
            ActivityCompat.requestPermissions(activity, permissions, 111);
        }
    }

    // Known permissions with their Android permission strings; PACKAGE_USAGE_STATS also carries
    // the app-op name that checkPermission queries instead of the runtime grant.
    public enum Permission {
        ACTIVITY_RECOGNITION("android.permission.ACTIVITY_RECOGNITION"),
        ACCESS_BACKGROUND_LOCATION("android.permission.ACCESS_BACKGROUND_LOCATION"),
        ACCESS_COARSE_LOCATION("android.permission.ACCESS_COARSE_LOCATION"),
        ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION"),
        READ_PHONE_STATE("android.permission.READ_PHONE_STATE"),
        READ_PHONE_NUMBERS("android.permission.READ_PHONE_NUMBERS"),
        READ_CALL_LOG("android.permission.READ_CALL_LOG"),
        GET_ACCOUNTS("android.permission.GET_ACCOUNTS"),
        PACKAGE_USAGE_STATS("android.permission.PACKAGE_USAGE_STATS", AppOpsManager.OPSTR_GET_USAGE_STATS),
        GMS_ACTIVITY_RECOGNITION("com.google.android.gms.permission.ACTIVITY_RECOGNITION"),

        ;
        public static final ImmutableArray<Permission> ALL = ImmutableArray.of(Permission.values());

        public final String permission;
        public final String appOpName;

        Permission(String permission) {
            this.permission = permission;
            this.appOpName = null;
        }

        Permission(String permission, String appOpName) {
            this.permission = permission;
            this.appOpName = appOpName;
        }

        /**
         * Names without a dot, or with one only at index 0, are compared unchanged, so bare
         * constant names also work; the lookup scans ALL in order and returns the first exact,
         * case-sensitive match.
         */
        public static Permission fromName(String name) {
            if (FxTools.isEmptyString(name)) {
                return null;
            }
            int p = name.lastIndexOf('.');
            if (p > 0) {
                name = name.substring(p + 1);
            }
            for (int i = 0, size = ALL.size(); i < size; i++) {
                if (name.equals(ALL.get(i).name())) {
                    return ALL.get(i);
                }
            }
            return null;
        }

        /**
         * @return a copy of the enum values
         */
        public static Permission[] cloneValues() {
            Permission[] result = new Permission[Permission.values().length];
            System.arraycopy(Permission.values(), 0, result, 0, result.length);
            return result;
        }
    }

    // Without an app-op name the result is true below target SDK 23, else the runtime grant state.
    // With one, AppOpsManager is asked about this process's uid and package, and only MODE_ALLOWED
    // counts, so MODE_DEFAULT or MODE_IGNORED report false.
    public static boolean checkPermission(Permission permission) {
        if (FxTools.isEmptyString(permission.appOpName)) {
            int targetSdk = app.getApplicationInfo().targetSdkVersion;
            if (targetSdk < 23) return true;
            return ContextCompat.checkSelfPermission(app, permission.permission) == PackageManager.PERMISSION_GRANTED;
        }
        int result = AppHelper.getAppOpsManager().checkOpNoThrow(permission.appOpName, android.os.Process.myUid(), app.getPackageName());
        return result == AppOpsManager.MODE_ALLOWED;
    }

    public static void initSubscriptions() {
        if (subscriptionsReady) {
            return;
        }
        int sdk = Build.VERSION.SDK_INT;
        // A count below 2 means a single-slot device; the default manager already serves slot 0,
        // so nothing is split.
        if (telephonyManager.getPhoneCount() < 2) {
            subscriptionsReady = true;
            return;
        }
        // Up to API 29 READ_PHONE_STATE is required; above 29 either READ_PHONE_NUMBERS or
        // READ_PHONE_STATE is enough. For example, on API 30 with only READ_PHONE_NUMBERS granted,
        // the first line gives false and the second gives true.
        boolean ok = sdk <= 29 && checkPermission(Permission.READ_PHONE_STATE);
        ok |= sdk > 29 && (checkPermission(Permission.READ_PHONE_NUMBERS) || checkPermission(Permission.READ_PHONE_STATE));

        // without permission stay not ready, so it is retried later
        if (!ok) {
            return;
        }
        try {
            // Replaces any manager already cached by getSubscriptionManager.
            subscriptionManager = SubscriptionManager.from(app);
            //Support 2 SIMs
            primarySubscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
            secondarySubscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);

            // Managers are rebound only when both slots are active; with a single active slot both
            // fields keep their previous values.
            if (primarySubscriptionInfo != null && secondarySubscriptionInfo != null) {
                TelephonyManager defaultManager = telephonyManager;
                telephonyManager = defaultManager.createForSubscriptionId(primarySubscriptionInfo.getSubscriptionId());
                secondTelephonyManager = defaultManager.createForSubscriptionId(secondarySubscriptionInfo.getSubscriptionId());
            }
        } catch (Throwable e) {
            Log2.logInfo("FXAappHelper", "_checkTM: %s", e.getMessage());
        } finally {
            // Set in finally so that a thrown exception still ends the retries; only the
            // missing-permission return above leaves the flag false.
            subscriptionsReady = true;
        }
    }

}
