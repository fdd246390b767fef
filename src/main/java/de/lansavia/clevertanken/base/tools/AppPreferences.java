/*
 * Keeps app-wide settings and last-error details in one private SharedPreferences file, with
 * static getters and savers that pair up by key. Configuration responses are stored as Gson JSON
 * strings and parsed again on each read, so every getter builds a new object rather than returning
 * a cached one. Every saver finishes with apply(), which updates the in-memory preferences at once
 * and writes to disk in the background, so a getter called right after a save already sees the new
 * value. PermissionHelper writes and reads the location-permission flag to tell whether the user
 * has ever been asked.
 */
package de.lansavia.clevertanken.base.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.lansavia.clevertanken.backend.tanken.backend.responses.AppConfigResponse;
import de.lansavia.clevertanken.backend.tanken.backend.responses.FuelTypeLimitsResponse;

public abstract class AppPreferences {

    /**
     * Name of the single preferences file; every key below lives in it, so renaming it drops all
     * stored values.
     */
    private static final String PREFS_NAME = "ct_einstellungen";
    private static final String PREFS_LOCATION_PERMISSION_ASKED = "prefs_location_permission_asked";
    private static final String PREF_APP_CONFIG = "pref.app.config";
    private static final String PREF_FUEL_TYPE_LIMITS = "pref.fuel.type.limits";
    private static final String PREF_LAST_API_ERROR = "pref.last.api.error";
    private static final String PREF_LAST_ERROR_CODE = "pref.last.error.code";
    private static final String PREF_LAST_HTTP_ERROR_CODE = "pref.last.http.error.code";

    public static AppConfigResponse getAppConfig(Context context) {
        final Gson gson = new Gson();
        try {
            // A stored string that is not valid JSON for AppConfigResponse makes Gson throw
            // JsonSyntaxException, which becomes null here; callers such as isRemoteConfigEnabled
            // must handle null.
            return gson.fromJson(getPreferences(context).getString(PREF_APP_CONFIG, ""),
                AppConfigResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static FuelTypeLimitsResponse getFuelTypeLimits(Context context) {
        final Gson gson = new Gson();
        return gson.fromJson(getPreferences(context).getString(PREF_FUEL_TYPE_LIMITS, ""),
            FuelTypeLimitsResponse.class);
    }

    public static SupportHelper.ApiError getLastApiError(Context context) {
        // The error is stored under its enum constant name and rebuilt with valueOf, so the
        // default "UNKNOWN" must match a constant of ApiError and any stored name must still exist
        // there, otherwise valueOf throws IllegalArgumentException.
        return SupportHelper.ApiError.valueOf(
            getPreferences(context).getString(PREF_LAST_API_ERROR, "UNKNOWN"));
    }

    public static String getLastErrorCode(Context context) {
        return getPreferences(context).getString(PREF_LAST_ERROR_CODE, "no error-code");
    }

    public static int getLastHttpErrorCode(Context context) {
        // -1 means no HTTP error code has been saved yet.
        return getPreferences(context).getInt(PREF_LAST_HTTP_ERROR_CODE, -1);
    }

    /**
     * Public so other code can read or edit keys in the same file directly; MODE_PRIVATE keeps the
     * file readable only by this app.
     */
    public static SharedPreferences getPreferences(Context context) {
        return getNamedPreferences(context, PREFS_NAME);
    }

    private static SharedPreferences getNamedPreferences(Context context, String name) {
        return context.getSharedPreferences(
                name,
                Context.MODE_PRIVATE);
    }

    public static boolean isLocationPermissionAsked(Context context) {
        return getPreferences(context).getBoolean(PREFS_LOCATION_PERMISSION_ASKED, false);
    }

    public static boolean isRemoteConfigEnabled(Context context) {
        final AppConfigResponse appConfig = getAppConfig(context);
        // A missing or unparsable config counts as disabled.
        return appConfig != null && appConfig.isFirebaseRemoteConfigEnabled();
    }

    public static void saveAppConfig(Context context, AppConfigResponse appConfigResponse) {
        final Gson gson = new Gson();
        // Serializes the whole response and replaces any earlier config; getAppConfig reads it
        // back.
        getPreferences(context)
            .edit()
            .putString(PREF_APP_CONFIG, gson.toJson(appConfigResponse))
            .apply();
    }

    public static void saveFuelTypeLimits(Context context,
        FuelTypeLimitsResponse fuelTypeLimits) {
        final Gson gson = new Gson();
        getPreferences(context)
            .edit()
            .putString(PREF_FUEL_TYPE_LIMITS, gson.toJson(fuelTypeLimits))
            .apply();
    }

    public static void saveLastApiError(Context context, SupportHelper.ApiError error) {
        getPreferences(context)
            .edit()
            .putString(PREF_LAST_API_ERROR, error.toString())
            .apply();
    }

    public static void saveLastErrorCode(Context context, String errorCode) {
        getPreferences(context)
            .edit()
            .putString(PREF_LAST_ERROR_CODE, errorCode)
            .apply();
    }

    public static void saveLastHttpErrorCode(Context context, int code) {
        getPreferences(context)
            .edit()
            .putInt(PREF_LAST_HTTP_ERROR_CODE, code)
            .apply();
    }

    public static void saveLocationPermissionAsked(Context activity, boolean asked) {
        // The parameter is named activity, but any Context works because only its preferences are
        // used.
        getPreferences(activity)
            .edit()
            .putBoolean(PREFS_LOCATION_PERMISSION_ASKED, asked)
            .apply();
    }
}
