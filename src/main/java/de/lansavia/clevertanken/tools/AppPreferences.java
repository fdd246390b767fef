/*
 * Stores and reads the app's settings, widget selections, price-alarm state, tokens and cached
 * data through static helpers, most of them backed by the private preference file
 * "ct_einstellungen". Setters and getters come in pairs that must use the same key string and
 * default, so a value written by one is found by the other. Objects such as charging stations,
 * widget stations and featured apps are kept as JSON strings built and parsed with Gson.
 * migrateLegacySettings moves older values out of the default preference file into the keys that
 * loadSearchFilter and getSortOrder later read. The FCM token is kept in a separate file,
 * "ct_token", and the first-electro flag in the default preference file.
 */
package de.lansavia.clevertanken.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import app.log.DebugLog;
import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils;
import de.lansavia.clevertanken.backend.tanken.model.WidgetTankstelle;
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp;
import de.lansavia.clevertanken.backend.tanken.model.filter.ListOrder;
import de.lansavia.clevertanken.base.SearchFilter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Holds only static members; being abstract keeps it from being instantiated, and every method
 * takes the Context it needs to open the preference files.
 */
public abstract class AppPreferences {

    private static final String TAG = "z";

    private static final String PREF_FILE_NAME = "ct_einstellungen";

    /**
     * Start value of the rate counter, used both when resetting it and as the read default, so a
     * counter that was never written reads as 0.
     */
    private static final int RATE_COUNTER_DEFAULT = 0;
    /**
     * Fallback returned by getPriceAlarmPrice while no alarm price has been saved.
     */
    private static final float PRICE_ALARM_PRICE_DEFAULT = 0.01f;
    /**
     * Key of the first-electro flag; unlike most keys it lives in the default preference file, not
     * in ct_einstellungen.
     */
    private final static String PREFS_ELECTRO_SELECTED = "prefs_electro_selected";

    /**
     * Every setting without its own file goes through here, so all such reads and writes share one
     * private file.
     */
    private static SharedPreferences getPrefs(Context context) {
        return getNamedPrefs(context, PREF_FILE_NAME);
    }

    private static SharedPreferences getNamedPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns true whatever is stored; the Context argument is not read.
     */
    public static boolean isFeatureOneEnabled(Context context) {
        return true;
    }

    public static boolean isFeatureTwoEnabled(Context context) {
        return true;
    }

    public static boolean isDeteconParticipating(Context context) {
        return getPrefs(context).getBoolean("detecon_teilnahme", false);
    }

    /**
     * Removing the key makes later reads of "widget_tankstelle" fall back to the empty-string
     * default in getWidgetTankstelle.
     */
    public static void clearWidgetTankstelle(Context context) {
        getPrefs(context).edit().remove("widget_tankstelle").apply();
    }

    /**
     * Removes the id type, device id and fuel type written by savePriceAlarm together; the active,
     * price and synced flags stay as they are.
     */
    public static void clearPriceAlarm(Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove("pref_price_alarm_used_id_type");
        editor.remove("pref_price_alarm_id");
        editor.remove("pref_price_alarm_spritsorte");
        editor.apply();
    }

    /**
     * Runs its body once per installation: after the first run the flag is true and later calls do
     * nothing. A stored limit of 100 is lowered to 50, while 30 stays 30; the flag is set either
     * way.
     */
    public static void resetLimitValue(Context context) {
        SharedPreferences prefs = getPrefs(context);

        if (!prefs.getBoolean("pref_flag_reset_limit_value", false)) {
            DebugLog.debug(TAG, "resetting limit value");

            final SharedPreferences.Editor editor = prefs.edit();

            final int anzahlErgebnisse = prefs.getInt("anzahl_ergebnisse", 50);

            if (anzahlErgebnisse > 50) {
                editor.putInt("anzahl_ergebnisse", 50);
            }

            editor.putBoolean("pref_flag_reset_limit_value", true);
            editor.apply();
        }
    }

    /**
     * commit writes synchronously, so the reset counter is on disk before the method returns.
     */
    public static void resetRateCounter(Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("rate_counter", RATE_COUNTER_DEFAULT);
        editor.commit();
    }

    /**
     * Moves up to five old settings from the default preference file into ct_einstellungen,
     * writing each new value before removing its old key so a crash in between leaves both rather
     * than neither. Returns the converted search method only when an old "geo" or "fix" value was
     * found, otherwise null.
     */
    public static SuchMethode migrateLegacySettings(Context context) {
        SuchMethode retVal = null;
        SharedPreferences defSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences sharedPrefs = getPrefs(context);

        boolean enthaelt_suchmethode = defSharedPrefs.contains("suchmethode");
        boolean enthaelt_radius = defSharedPrefs.contains("suchradius");
        boolean enthaelt_ort = defSharedPrefs.contains("suchort");
        boolean enthaelt_spritsorte = defSharedPrefs.contains("benzinsorte");
        boolean enthaelt_sortierung = defSharedPrefs.contains("sortmethode");

        DebugLog.debug(TAG, String.format("enthält suchmethode: %s, enthält radius: %s, enthält ort: %s, enthält spritsorte: %s, enthält sortierung: %s", enthaelt_suchmethode, enthaelt_radius, enthaelt_ort, enthaelt_spritsorte, enthaelt_sortierung));

        // suchmethode
        if (enthaelt_suchmethode) {

            String altesSuchmethode = defSharedPrefs.getString("suchmethode", "geo");

            DebugLog.debug(TAG, "legacy suchmethode: " + altesSuchmethode);

            SharedPreferences.Editor editor = sharedPrefs.edit();

            // Any other stored value puts nothing, yet the empty edit is still committed and the
            // old key below is still removed, so that setting is dropped.
            if (altesSuchmethode.equals("geo")) {
                retVal = SuchMethode.AKTUELLER_STANDORT;
                editor.putString("suchmethode", retVal.toString());
            } else if (altesSuchmethode.equals("fix")) {
                retVal = SuchMethode.FESTGELEGTER_ORT;
                editor.putString("suchmethode", retVal.toString());
            }

            editor.commit();

            editor = defSharedPrefs.edit();
            editor.remove("suchmethode");
            editor.commit();
        }

        // radius
        if (enthaelt_radius) {

            String altesRadius = defSharedPrefs.getString("suchradius", "5");

            DebugLog.debug(TAG, "legacy radius: " + altesRadius);

            // A non-numeric stored radius makes Integer.parseInt throw NumberFormatException,
            // which leaves this method uncaught; the later settings are then not migrated.
            int neuesRadius = Integer.parseInt(altesRadius);

            // Caps the radius at 25: an old "30" becomes 25, while "10" is kept as 10.
            if (neuesRadius > 25) {
                neuesRadius = 25;
            }

            SharedPreferences.Editor editor = sharedPrefs.edit();

            // Written under "radius", the key loadSearchFilter reads with a default of 5.
            editor.putInt("radius", neuesRadius);
            editor.commit();

            editor = defSharedPrefs.edit();
            editor.remove("suchradius");
            editor.commit();
        }

        // ort
        if (enthaelt_ort) {

            final String altesOrt = defSharedPrefs.getString("suchort", "");

            DebugLog.debug(TAG, "legacy ort: " + altesOrt);

            SharedPreferences.Editor editor = sharedPrefs.edit();

            // Written under "festgelegter_ort", the key loadSearchFilter and saveSearchFilter use
            // for the fixed search location.
            editor.putString("festgelegter_ort", altesOrt);
            editor.commit();

            editor = defSharedPrefs.edit();
            editor.remove("suchort");
            editor.commit();
        }

        // spritsorte
        if (enthaelt_spritsorte) {

            String altesSpritsorte = defSharedPrefs.getString("benzinsorte", "Diesel");

            DebugLog.debug(TAG, "legacy spritsorte: " + altesSpritsorte);

            Spritsorte neueSpritsorte = null;

            SharedPreferences.Editor editor = sharedPrefs.edit();

            // Old German fuel names map to the enum, for example "Normal" to Super_E5 and "Super"
            // to Super_E10.
            if (altesSpritsorte.equals("Diesel")) {
                neueSpritsorte = Spritsorte.Diesel;
            } else if (altesSpritsorte.equals("Normal")) {
                neueSpritsorte = Spritsorte.Super_E5;
            } else if (altesSpritsorte.equals("Super")) {
                neueSpritsorte = Spritsorte.Super_E10;
            } else if (altesSpritsorte.equals("SuperPlus")) {
                neueSpritsorte = Spritsorte.SuperPlus;
            } else if (altesSpritsorte.equals("Autogas")) {
                neueSpritsorte = Spritsorte.Lpg;
            } else if (altesSpritsorte.equals("Erdgas")) {
                neueSpritsorte = Spritsorte.Cng;
            }

            // An unrecognised name writes nothing, so "spritsorte" keeps its previous value or
            // loadSearchFilter's default, yet the old key is still removed below.
            if (neueSpritsorte != null) {
                editor.putInt("spritsorte", neueSpritsorte.getValue());
                editor.commit();
            }


            editor = defSharedPrefs.edit();
            editor.remove("benzinsorte");
            editor.commit();
        }

        // sortierung
        if (enthaelt_sortierung) {
            // The old sort setting was stored as an int, unlike the other old values, which are
            // read as strings.
            int altesSortierung = defSharedPrefs.getInt("sortmethode", 40);

            DebugLog.debug(TAG, "legacy sortierung: " + altesSortierung);

            // MAGIC is preset so any old code other than 40, 30, 20 or 10 also ends as MAGIC; for
            // example 30 becomes PREIS's id.
            int neuesSortierung = ListOrder.MAGIC.getId();

            if (altesSortierung == 40) {
                neuesSortierung = ListOrder.MAGIC.getId();
            } else if (altesSortierung == 30) {
                neuesSortierung = ListOrder.PREIS.getId();
            } else if (altesSortierung == 20) {
                neuesSortierung = ListOrder.ALPHABET.getId();
            } else if (altesSortierung == 10) {
                neuesSortierung = ListOrder.DISTANZ.getId();
            }

            SharedPreferences.Editor editor = sharedPrefs.edit();

            // Stored under plain "sortierung", the same key getSortOrder reads when its orderType
            // is null.
            editor.putInt("sortierung", neuesSortierung);
            editor.commit();

            editor = defSharedPrefs.edit();
            editor.remove("sortmethode");
            editor.commit();
        }

        return retVal;
    }

    public static void setOnEditMode(Context context, boolean onEditMode) {
        final SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean("prefs_on_edit_mode", onEditMode);
        edit.apply();
    }

    /**
     * Stores the list as JSON together with the given time; getFeaturedApps reads both back from
     * the same two keys, including the spelling "prefs_featured_appse".
     */
    public static void saveFeaturedApps(Context context, List items, long time) {
        getPrefs(context).edit()
                .putLong("prefs_featured_apps_time", time)
                .putString("prefs_featured_appse", new Gson().toJson(items))
                .apply();
    }

    public static void setLoadPlugTime(Context context, long time) {
        getPrefs(context).edit().putLong("prefs_load_plug_time", time).apply();
    }

    public static void setDsgvoAgreementAsked(Context context, boolean accepted) {
        getPrefs(context).edit().putBoolean("prefs_dsgvo_agreement_asked", accepted).apply();
    }

    public static void setDsgvoPhonePermissionAsked(Context context, boolean asked) {
        getPrefs(context).edit().putBoolean("prefs_dsgvo_phone_permission_asked", asked).apply();
    }

    public static boolean isDsgvoAgreementAsked(Context context) {
        return getPrefs(context).getBoolean("prefs_dsgvo_agreement_asked", false);
    }

    public static boolean isDsgvoPhonePermissionAsked(Context context) {
        return getPrefs(context).getBoolean("prefs_dsgvo_phone_permission_asked", false);
    }

    /**
     * The Gson instance registers a DateTime adapter so that Joda DateTime fields serialise;
     * getChargingStation registers the same adapter, and the two must match to read the JSON back.
     */
    public static void saveChargingStation(Context context, ChargingStation clickedItem) {
        final SharedPreferences prefs = getPrefs(context);

        final SharedPreferences.Editor edit = prefs.edit();

        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new BaseCleverTankenService.DateTimeTypeAdapter())
                .create();

        edit.putString("widget_ladestation", gson.toJson(clickedItem));

        edit.commit();
    }

    /**
     * Uses a plain Gson without custom adapters, matching getWidgetTankstelle, and commits
     * synchronously.
     */
    public static void saveWidgetTankstelle(Context context, WidgetTankstelle widgetTankstelle) {
        final SharedPreferences prefs = getPrefs(context);

        final SharedPreferences.Editor edit = prefs.edit();
        final Gson gson = new Gson();
        edit.putString("widget_tankstelle", gson.toJson(widgetTankstelle));
        edit.commit();
    }

    /**
     * Kept in its own "ct_token" file rather than ct_einstellungen; passing null removes the key,
     * after which getFcmToken returns an empty string.
     */
    public static void saveFcmToken(Context context, String token) {
        final SharedPreferences prefs = getNamedPrefs(context, "ct_token");

        final SharedPreferences.Editor edit = prefs.edit();

        if (token != null) {
            edit.putString("fcm_token", token);
        } else {
            edit.remove("fcm_token");
        }

        edit.apply();
    }

    /**
     * Records the id type and device id in use at this moment, so getPriceAlarmIdType later
     * reports which kind of id was used even if BackendUtils changes its choice.
     */
    public static void savePriceAlarm(Context context, int selectedSpritsorte) {
        final SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putInt("pref_price_alarm_used_id_type", BackendUtils.getUsedIdType().getId());
        edit.putString("pref_price_alarm_id", BackendUtils.getDeviceId());
        edit.putInt("pref_price_alarm_spritsorte", selectedSpritsorte);
        edit.apply();
    }

    public static void setLastCallTimestamp(Context context, boolean favorites) {
        final SharedPreferences.Editor edit = getPrefs(context).edit();
        // Two separate timestamps, one for the favourites list and one for all stations, chosen by
        // the flag and read back by getLastCallTimestamp with the same choice.
        edit.putLong(favorites ? "last_call_timestamp_favorites" : "last_call_timestamp_all_stations", System.currentTimeMillis());
        edit.apply();
    }

    public static void setWidgetLastResultCode(Context context, int lastResultCode) {
        final SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putInt("widget_last_result_code", lastResultCode);
        edit.apply();
    }

    public static void setPriceAlarmActive(Context context, boolean priceAlarmActive) {
        final SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean("pref_price_alarm_active", priceAlarmActive);
        edit.apply();
    }

    public static void setPriceAlarmPrice(Context context, float priceAlarmPrice) {
        final SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putFloat("pref_price_alarm_price", priceAlarmPrice);
        edit.apply();
    }

    /**
     * A null fuel type removes the key, which getPriceAlarmSpritsorte then reads as -1 and returns
     * as null.
     */
    public static void setPriceAlarmSpritsorte(Context context, Spritsorte sp) {
        final SharedPreferences.Editor edit = getPrefs(context).edit();

        if (sp == null) {
            edit.remove("pref_price_alarm_spritsorte");
        } else {
            edit.putInt("pref_price_alarm_spritsorte", sp.getValue());
        }

        edit.apply();
    }

    public static void setPriceAlarmSynced(Context context, boolean priceAlarmSynced) {
        final SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean("pref_price_alarm_synced", priceAlarmSynced);
        edit.apply();
    }

    /**
     * Saves the filter only when it has passed through loading and has a non-zero limit; otherwise
     * the method returns without writing anything.
     */
    public static void saveSearchFilter(Context context, SearchFilter filter) {
        if (filter.getLoadTime() == -1) {
            // eine instanz welche noch gar nicht geladen wurde
            return;
        }

        if (filter.getLimit() == 0) {
            // eine fehlerhafte instanz welche nicht gespeichert werden sollte
            return;
        }

        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("filter_time", filter.getTime());
        // The search method is kept as its toString text and matched again by string comparison in
        // loadSearchFilter.
        editor.putString("suchmethode", filter.getSearchMethod().toString());
        editor.putInt("veraltete", filter.getShowOutdated());
        editor.putInt("radius", filter.getRadius());
        editor.putString("festgelegter_ort", filter.getSpecifiedSearchLocation());
        editor.putInt("spritsorte", filter.getFuelType());
        editor.putInt("anzahl_ergebnisse", filter.getLimit());
        editor.putBoolean("pref.direct.pay", filter.isOnlyDirectPay());
        editor.putBoolean("pref.favorites.on.map", filter.isOnlyFavoritesMap());
        editor.apply();
    }

    /**
     * Opens ct_einstellungen by name instead of through getPrefs; it is the same file, so
     * isShowRateDialog reads this value.
     */
    public static void setShowRateDialog(Context context, boolean showRateDialog) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("ct_einstellungen", Context.MODE_PRIVATE).edit();
        edit.putBoolean("show_rate_dialog", showRateDialog);
        edit.apply();
    }

    /**
     * The key is orderType prefixed to "sortierung", so orderType "x" writes "xsortierung" and
     * null writes plain "sortierung"; getSortOrder builds the key the same way.
     */
    public static void saveSortOrder(Context context, String orderType, int selectedOption) {
        final SharedPreferences.Editor edit = getPrefs(context).edit();

        String settings = "sortierung";
        if (orderType != null) {
            settings = orderType + settings;
        }

        edit.putInt(settings, selectedOption);
        edit.apply();
    }

    public static void setDeteconParticipation(Context context, boolean selected) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("ct_einstellungen", Context.MODE_PRIVATE).edit();
        edit.putBoolean("detecon_teilnahme", selected);
        edit.apply();
    }

    /**
     * Returns true only on the first call per installation and stores the flag synchronously with
     * commit, so every later call returns false.
     */
    public static Boolean isFirstElectroSelection(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (!prefs.getBoolean(PREFS_ELECTRO_SELECTED, false)) {
            prefs.edit().putBoolean(PREFS_ELECTRO_SELECTED, true).commit();
            return true;
        } else {
            return false;
        }
    }

    public static String getFcmToken(Context context) {
        final SharedPreferences prefs = getNamedPrefs(context, "ct_token");
        return prefs.getString("fcm_token", "");
    }

    /**
     * Returns a Pair of (saved time, list of FeaturedApp). The time is -1 when nothing was saved
     * and the list is empty when the stored JSON is "[]"; any exception while reading or parsing
     * yields (-1L, empty list) instead.
     */
    public static Pair getFeaturedApps(Context context) {
        try {
            long time = getPrefs(context).getLong("prefs_featured_apps_time", -1);
            final Gson gson = new Gson();
            List<FeaturedApp> list = gson.fromJson(getPrefs(context).getString("prefs_featured_appse", "[]"), new TypeToken<ArrayList<FeaturedApp>>() {
            }.getType());
            return new Pair(time, list);
        } catch (Exception e) {
            return new Pair(-1L, new ArrayList<FeaturedApp>());
        }
    }

    /**
     * Defaults to ANDROID_ID's id when savePriceAlarm has never run or clearPriceAlarm removed the
     * key.
     */
    public static BackendUtils.IdType getPriceAlarmIdType(Context context) {
        return BackendUtils.IdType.byId(getPrefs(context).getInt("pref_price_alarm_used_id_type", BackendUtils.IdType.ANDROID_ID.getId()));
    }

    /**
     * When no timestamp was saved the current time is returned, so an unset entry reads as if the
     * last call had just happened.
     */
    public static long getLastCallTimestamp(Context context, boolean favorites) {
        return getPrefs(context).getLong(
                favorites ? "last_call_timestamp_favorites" : "last_call_timestamp_all_stations",
                System.currentTimeMillis());
    }

    public static int getWidgetLastResultCode(Context context) {
        return getPrefs(context).getInt("widget_last_result_code", 0);
    }

    public static long getLoadPlugTime(Context context) {
        return getPrefs(context).getLong("prefs_load_plug_time", -1);
    }

    public static int getRateCounter(Context context) {
        return getPrefs(context).getInt("rate_counter", RATE_COUNTER_DEFAULT);
    }

    public static boolean isShowRateDialog(Context context) {
        return getPrefs(context).getBoolean("show_rate_dialog", true);
    }

    /**
     * Reads and writes the counter in two steps without locking, and commits synchronously; a
     * counter at 4 becomes 5.
     */
    public static void incrementRateCounter(Context context) {
        final SharedPreferences prefs = getPrefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rate_counter", prefs.getInt("rate_counter", RATE_COUNTER_DEFAULT) + 1);
        editor.commit();
    }

    /**
     * Returns null when the stored text fails to parse as JSON; other exceptions from Gson are not
     * caught here.
     */
    public static ChargingStation getChargingStation(Context context) {
        final SharedPreferences prefs = getPrefs(context);

        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new BaseCleverTankenService.DateTimeTypeAdapter())
                .create();

        String json = prefs.getString("widget_ladestation", "");
        try {
            return gson.fromJson(json, ChargingStation.class);
        } catch (JsonSyntaxException e) {
            Log.d("Exception", "Exception" + e);
            return null;
        }
    }

    public static WidgetTankstelle getWidgetTankstelle(Context context) {
        final SharedPreferences prefs = getPrefs(context);

        final Gson gson = new Gson();

        String json = prefs.getString("widget_tankstelle", "");

        // The JSON is parsed without a try block, so malformed stored text throws
        // JsonSyntaxException to the caller.
        return gson.fromJson(json, WidgetTankstelle.class);
    }

    public static boolean isPriceAlarmActive(Context context) {
        return getPrefs(context).getBoolean("pref_price_alarm_active", false);
    }

    public static float getPriceAlarmPrice(Context context) {
        return getPrefs(context).getFloat("pref_price_alarm_price", PRICE_ALARM_PRICE_DEFAULT);
    }

    /**
     * -1 serves as the "no fuel type stored" marker and maps to null; any other value is handed to
     * Spritsorte.getSpritsorteById.
     */
    public static Spritsorte getPriceAlarmSpritsorte(Context context) {
        int sp = getPrefs(context).getInt("pref_price_alarm_spritsorte", -1);
        if (sp == -1) {
            return null;
        } else {
            return Spritsorte.getSpritsorteById(sp);
        }
    }

    public static boolean isPriceAlarmSynced(Context context) {
        return getPrefs(context).getBoolean("pref_price_alarm_synced", false);
    }

    /**
     * Builds a new SearchFilter and stamps its load time with the current time, which lets
     * saveSearchFilter accept it later. Each field falls back to a default when its key is
     * missing, for example radius 5 and limit 50.
     */
    public static SearchFilter loadSearchFilter(Context context) {
        SearchFilter retVal = new SearchFilter();
        retVal.setLoadTime(System.currentTimeMillis());

        SharedPreferences sharedPreferences = getPrefs(context);

        if (sharedPreferences != null) {
            retVal.setTime(sharedPreferences.getLong("filter_time", -1));
            retVal.setShowOutdated(sharedPreferences.getInt("veraltete", 1));
            retVal.setRadius(sharedPreferences.getInt("radius", 5));
            retVal.setOnlyDirectPay(sharedPreferences.getBoolean("pref.direct.pay", false));
            retVal.setSpecifiedSearchLocation(sharedPreferences.getString("festgelegter_ort", ""));

            // Compares the stored text with each search method's toString in turn:
            // AKTUELLER_STANDORT, FESTGELEGTER_ORT, FAVORITEN, KARTE. A text matching none of them
            // leaves the search method unset by this method.
            SuchMethode suchmethode = SuchMethode.AKTUELLER_STANDORT;
            String strSuchmethode = sharedPreferences.getString("suchmethode", suchmethode.toString());

            if (strSuchmethode.equals(suchmethode.toString())) {
                retVal.setSearchMethod(suchmethode);
            } else {
                suchmethode = SuchMethode.FESTGELEGTER_ORT;

                if (strSuchmethode.equals(suchmethode.toString())) {
                    retVal.setSearchMethod(suchmethode);
                } else {
                    suchmethode = SuchMethode.FAVORITEN;

                    if (strSuchmethode.equals(suchmethode.toString())) {
                        if (sharedPreferences.getInt("suchmethode_ex", 0) == 1) {
                            retVal.setSearchMethod(SuchMethode.FESTGELEGTER_ORT);
                        } else {
                            retVal.setSearchMethod(SuchMethode.AKTUELLER_STANDORT);
                        }

                        retVal.setSearchMethod(suchmethode);
                    } else {
                        suchmethode = SuchMethode.KARTE;

                        if (strSuchmethode.equals(suchmethode.toString())) {
                            retVal.setSearchMethod(suchmethode);
                        }
                    }
                }
            }

            // The fuel type is read as its int id, and the matching enum is derived from that same
            // id so that both fields agree.
            retVal.setFuelType(sharedPreferences.getInt("spritsorte", 3));
            retVal.setCurrentFuelType(Spritsorte.getSpritsorteById(retVal.getFuelType()));
            // The limit default of 50 equals the cap resetLimitValue applies.
            retVal.setLimit(sharedPreferences.getInt("anzahl_ergebnisse", 50));
            retVal.setOnlyFavoritesMap(sharedPreferences.getBoolean("pref.favorites.on.map", false));
        }

        return retVal;
    }

    /**
     * With null orderType this reads the "sortierung" key written by saveSortOrder(null, ...) and
     * by migrateLegacySettings; a missing key yields MAGIC's id.
     */
    public static int getSortOrder(Context context, String orderType) {
        String setting = "sortierung";

        if (orderType != null) {
            setting = orderType + setting;
        }

        return getPrefs(context).getInt(setting, ListOrder.MAGIC.getId());
    }

    /**
     * After removal getChargingStation reads the empty-string default instead of stored JSON.
     */
    public static void clearChargingStation(Context context) {
        getPrefs(context).edit().remove("widget_ladestation").apply();
    }
}
