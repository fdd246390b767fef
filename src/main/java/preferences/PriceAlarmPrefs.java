package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored app choices: the sort filter per view type and the car licence agreement.
 */
public final class PriceAlarmPrefs {

    private static final String PREFERENCES = "price_alarm_prefs";
    private static final String FILTER_ID = "pref.filter.id.";
    private static final String VW_LICENSE_ACCEPTED = "pref.vw.license.accepted";

    private PriceAlarmPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveFilterId(Context context, String viewType, int filterId) {
        prefs(context).edit().putInt(FILTER_ID + viewType, filterId).apply();
    }

    /** The saved filter id of the view type, or -1 if none is saved. */
    public static int getFilterId(Context context, String viewType) {
        return prefs(context).getInt(FILTER_ID + viewType, -1);
    }

    public static void setVwLicenseAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(VW_LICENSE_ACCEPTED, accepted).apply();
    }

    public static boolean isVwLicenseAccepted(Context context) {
        return prefs(context).getBoolean(VW_LICENSE_ACCEPTED, false);
    }
}
