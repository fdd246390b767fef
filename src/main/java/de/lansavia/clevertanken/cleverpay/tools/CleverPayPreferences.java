/*
 * Reads and writes CleverPay switches, flags and privacy HTML strings in the single private
 * preferences file "ct_einstellungen". Every accessor opens that file through getCleverPayPrefs,
 * so getters and setters share one store. A getter and its setter repeat the same key string, so a
 * renamed key must change in both. Setters use apply(), which updates the in-memory values at once
 * and saves to disk in the background, so callers get no success result.
 */
package de.lansavia.clevertanken.cleverpay.tools;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class CleverPayPreferences {

    /**
     * The key is the fixed prefix plus resKey, so resKey "x" reads "html.data.privacy_x". Returns
     * null when no value is stored under that key. No method in this class writes these keys.
     */
    public static String getPrivacyData(Context context, String resKey) {
        return getCleverPayPrefs(context).getString("html.data.privacy_" + resKey, null);
    }

    private static SharedPreferences getCleverPayPrefs(Context context) {
        return openPreferences(context, "ct_einstellungen");
    }

    private static SharedPreferences openPreferences(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true when the key was never written, so the explanation shows until false is
     * stored.
     */
    public static boolean isShowPayExplanation(Context context) {
        return getCleverPayPrefs(context).getBoolean("pref.flag.show.clever.pay.explanation", true);
    }

    /**
     * Defaults to false when unset, unlike the explanation flag.
     */
    public static boolean isShowPayRegistration(Context context) {
        return getCleverPayPrefs(context).getBoolean("pref.flag.show.clever.pay.registration", false);
    }

    /**
     * Defaults to true when unset.
     */
    public static boolean isPaydirektIssuesDialog(Context context) {
        return getCleverPayPrefs(context).getBoolean("pref.paydirekt.issues.dialog", true);
    }

    /**
     * Defaults to false, so the feature stays off until setCleverPayEnabled(context, true) is
     * stored.
     */
    public static boolean isCleverPayEnabled(Context context) {
        return getCleverPayPrefs(context).getBoolean("pref.switch.clever.pay", false);
    }

    public static boolean isCleverPayStationDetail(Context context) {
        return getCleverPayPrefs(context).getBoolean("pref.switch.clever.pay.station_detail", false);
    }

    /**
     * A read through the same preferences right after this call already sees the new value, even
     * before the disk write finishes.
     */
    public static void setShowPayExplanation(Context context, boolean showPayExplanation) {
        getCleverPayPrefs(context).edit().putBoolean("pref.flag.show.clever.pay.explanation", showPayExplanation).apply();
    }

    public static void setShowPayRegistration(Context context, boolean showPayRegistration) {
        getCleverPayPrefs(context).edit().putBoolean("pref.flag.show.clever.pay.registration", showPayRegistration).apply();
    }

    public static void setPaydirektIssuesDialog(Context context, boolean showPaydirektIssuesDialog) {
        getCleverPayPrefs(context).edit().putBoolean("pref.paydirekt.issues.dialog", showPaydirektIssuesDialog).apply();
    }

    public static void setCleverPayEnabled(Context context, boolean enable) {
        getCleverPayPrefs(context).edit().putBoolean("pref.switch.clever.pay", enable).apply();
    }

    public static void setCleverPayStationDetail(Context context, boolean enable) {
        getCleverPayPrefs(context).edit().putBoolean("pref.switch.clever.pay.station_detail", enable).apply();
    }
}
