package de.lansavia.clevertanken.mirrorlinkvw.util;

import android.content.Context;
import android.content.SharedPreferences;

import de.lansavia.clevertanken.mirrorlinkvw.FuelType;
import de.lansavia.clevertanken.mirrorlinkvw.service.ObserveRouteService;

/**
 * The car services' settings and state, kept in the "mirrorlink_vw" preferences that the services
 * write to as well.
 */
public final class AppPreferences {

    private static final String PREFERENCES = "mirrorlink_vw";
    private static final String FUEL_WARNING_TYPE = "pref.fuel.warning.type";
    private static final String FUEL_WARNING_TIME = "pref.fuel.warning.time";
    private static final String FUEL_WARNING_ENABLED = "pref.fuel.warning.enabled";
    private static final String ROUTE_OLD_LAT = "pref.route.old.lat";
    private static final String ROUTE_OLD_LON = "pref.route.old.lon";
    private static final String ROUTE_NEW_LAT = "pref.route.new.lat";
    private static final String ROUTE_NEW_LON = "pref.route.new.lon";
    private static final String ROUTE_DEBUG = "pref.route.debug";

    private AppPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static FuelType getFuelType(Context context) {
        return FuelType.valueOf(prefs(context).getString(FUEL_WARNING_TYPE, FuelType.GASOLINE.name()));
    }

    public static void setFuelWarningTime(Context context, long time) {
        prefs(context).edit().putLong(FUEL_WARNING_TIME, time).apply();
    }

    public static boolean isFuelWarningEnabled(Context context) {
        return prefs(context).getBoolean(FUEL_WARNING_ENABLED, true);
    }

    public static void clearRouteData(Context context) {
        prefs(context).edit().remove(ROUTE_OLD_LAT).remove(ROUTE_OLD_LON).remove(ROUTE_NEW_LAT)
                .remove(ROUTE_NEW_LON).remove(ROUTE_DEBUG).apply();
    }

    /** The stored route, or null if none is stored. */
    public static ObserveRouteService.RouteData getRouteData(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(ROUTE_NEW_LAT) || !prefs.contains(ROUTE_NEW_LON)) {
            return null;
        }
        ObserveRouteService.RouteData data = new ObserveRouteService.RouteData();
        data.target = new Double[]{(double) prefs.getFloat(ROUTE_NEW_LAT, 0), (double) prefs.getFloat(ROUTE_NEW_LON, 0)};
        if (prefs.contains(ROUTE_OLD_LAT) && prefs.contains(ROUTE_OLD_LON)) {
            data.origin = new Double[]{(double) prefs.getFloat(ROUTE_OLD_LAT, 0), (double) prefs.getFloat(ROUTE_OLD_LON, 0)};
        }
        data.debug = prefs.getBoolean(ROUTE_DEBUG, false);
        return data;
    }
}
