/*
 * Sends analytics events and screen views to Firebase Analytics through static methods that share
 * one FirebaseAnalytics instance and an initialized flag. init must run first; until then, and
 * again after resetAnalytics, each tracking method logs nothing. Resource-id helpers resolve event
 * names, parameter keys and values through Context.getString and pass them to trackHit, while
 * map-based helpers build their Bundle in trackMultiParamHit. Screen views record the current
 * screen name at once and may send the hit later on the main thread. Ad impressions and clicks
 * send a tracking id, an ad position and an app mode chosen from the current drive type.
 */
package de.lansavia.clevertanken.base.tools.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import common.AnalyticsStrings;
import common.DriveModeProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.lansavia.clevertanken.base.Drive;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import logging.AppLogger;

public class FirebaseAnalyticsManager {
    private static final String logTag = FirebaseAnalyticsManager.class.getSimpleName();

    /**
     * Assigned only in init and never cleared, so it stays set after resetAnalytics.
     */
    private static FirebaseAnalytics analytics;

    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms, passed to setSessionTimeoutDuration.
     */
    private static final Long sessionTimeoutMillis = Long.valueOf(5 * 60 * 1000L);

    /**
     * Gates every tracking call; set by init and cleared by resetAnalytics.
     */
    private static boolean initialized = false;

    /**
     * Holds the last name passed to trackScreenView while initialized, even before a delayed hit
     * is sent; starts empty.
     */
    private static String currentScreen = "";

    public static String getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Initialize Firebase Analytics
     * Usually only needs to be called once
     *
     * @param context current application context
     * @param optOut whether analytics collection is disabled
     */
    public static synchronized void init(Context context, boolean  optOut) {
        // Repeat calls are ignored, so a second call cannot change the opt-out state; setOptOut is
        // the way to do that.
        if (initialized)
            return;

        AppLogger.debug(
                logTag,
                "init");

        analytics = FirebaseAnalytics.getInstance(context);
        analytics.setSessionTimeoutDuration(sessionTimeoutMillis);
        // The flag must be set before setOptOut, which returns early when uninitialized and would
        // otherwise skip applying the opt-out.
        initialized = true;

        setOptOut(context, optOut);
    }

    /**
     * Send screen view to Firebase Analytics
     *
     * @param screen current screen
     */
    private static void sendScreenView(String screen) {
        // Has no initialized check of its own; trackScreenView performs it before running or
        // scheduling this.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);

        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        AppLogger.debug(
                logTag,
                String.format(
                        "page:\t\t[%s]",
                        screen));
    }

    public static void trackStartEvent(Context context, Integer trackingId) {
        // Null tracking ids are dropped silently; otherwise the id is sent as its decimal string
        // under the tracking-id key, so 42 becomes "42".
        if (trackingId == null)
            return;

        trackEventWithValue(
                context,
                AnalyticsStrings.START_EVENT,
                AnalyticsStrings.TRACKING_ID_KEY,
                trackingId.toString());
    }

    public static void trackStopEvent(Context context, Integer trackingId) {
        if (trackingId == null)
            return;

        trackEventWithValue(
                context,
                AnalyticsStrings.STOP_EVENT,
                AnalyticsStrings.TRACKING_ID_KEY,
                trackingId.toString());
    }

    public static void trackRouteEvent(Context context, Integer trackingId) {
        if (trackingId == null)
            return;

        trackEventWithValue(
                context,
                AnalyticsStrings.ROUTE_EVENT,
                AnalyticsStrings.TRACKING_ID_KEY,
                trackingId.toString());
    }

    /**
     * The int value goes to trackEvent, which treats it as a string resource id and sends the
     * resolved text; a value of 0 sends the key with a null value.
     */
    public static void trackValueEvent(Context context, int value) {
        trackEvent(
                context,
                AnalyticsStrings.VALUE_EVENT,
                AnalyticsStrings.VALUE_KEY,
                value);
    }

    /**
     * Passing 0 for key and value makes trackEvent send null for both, so trackHit logs the event
     * with an empty bundle.
     */
    public static void trackSimpleEvent(Context context, int event) {
        trackEvent(
                context,
                event,
                0,
                0);
    }

    public static void trackEvent(
            Context context,
            int event,
            int key,
            int value) {
        if (context == null)
            return;

        // Unlike trackEventWithValue, the event id is always resolved, so it must be a valid
        // resource; key and value of 0 become null.
        trackHit(
                context.getString(event),
                key != 0
                        ? context.getString(key)
                        : null,
                value != 0
                        ? context.getString(value)
                        : null);
    }

    public static void trackEventWithValue(
            Context context,
            int event,
            int key,
            String value) {
        if (context == null)
            return;

        // An event id of 0 becomes a null category, which trackHit drops; the value string is sent
        // as given.
        trackHit(
                event != 0
                        ? context.getString(event)
                        : null,
                key != 0
                        ? context.getString(key)
                        : null,
                value);
    }


    /**
     * Empty maps add nothing, so the event is logged with an empty bundle.
     */
    public static void trackSimpleHit(String category) {
        trackMultiParamHit(
                category,
                new HashMap<String, String>(),
                new HashMap<String, Double>(),
                new HashMap<String, Long>());
    }

    /**
     * Hit call with key:value format
     *
     * @param category category that will be used for payload
     * @param parameters key:value mapping of string values
     */
    public static void trackHitWithParams(
            String category,
            Map<String, String> parameters) {
        // The null double and long maps are skipped by trackMultiParamHit.
        trackMultiParamHit(
                category,
                parameters,
                null,
                null);
    }

    /**
     * Hit call with key:value format
     *
     * @param category category text that will be used for payload
     * @param key key text that will be used for payload
     * @param value value text that will be used for payload
     */
    public static void trackHit(
            String category,
            String key,
            String value) {
        if (!initialized)
            return;

        if (category == null)
            return;

        Bundle bundle = new Bundle();

        // Without a key the value is discarded and the event carries no parameters; a key with a
        // null value is still stored, as a null string.
        if (key != null) {
            bundle.putString(key, value);
        }

        // The category is used directly as the event name, not resolved as a resource.
        analytics.logEvent(category, bundle);

        AppLogger.debug(
                logTag,
                String.format(
                        "hit:\t\t[%s, %s, %s]",
                        category,
                        key,
                        value));
    }

    /**
     * Hit call that supports multiple params
     *
     * @param category category that will be used for payload
     * @param parameters key:value mapping of string values
     * @param parameters_cd key:value mapping, contains double values
     * @param parameters_cm key:value mapping, contains long values
     */
    public static void trackMultiParamHit(
            String category,
            Map<String, String> parameters,
            Map<String, Double> parameters_cd,
            Map<String, Long> parameters_cm) {
        if (!initialized)
            return;

        if (category == null)
            return;

        Bundle bundle = new Bundle();

        // String entries are copied even when their value is null, unlike the double and long maps
        // below, which skip null values.
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                bundle.putString(key, parameters.get(key));
            }
        }

        // Bundle keeps one value per key, so when a key appears in several maps the later loop
        // wins: longs over doubles over strings.
        if (parameters_cd != null) {
            for (String key : parameters_cd.keySet()) {
                Double value = parameters_cd.get(key);

                if (value != null) {
                    bundle.putDouble(
                            key,
                            value);
                }
            }
        }

        if (parameters_cm != null) {
            for (String key : parameters_cm.keySet()) {
                Long value = parameters_cm.get(key);

                if (value != null) {
                    bundle.putLong(
                            key,
                            value);
                }
            }
        }

        analytics.logEvent(category, bundle);

        AppLogger.debug(
                logTag,
                String.format(
                        "hit:\t\t[%s, %s]",
                        category,
                        "with multiple parameters"));
    }

    /**
     * Track screen without delay
     *
     * @param page string resource of the page title
     */
    public static void trackScreen(
            Activity activity,
            int page) {
        // A delay of 0 makes trackScreenView send right away on the calling thread.
        trackScreenDelayed(
                activity,
                page,
                0);
    }

    /**
     * Track screen with delay
     *
     * @param page string resource of the page title
     * @param delay number of millisecond to delay page display
     */
    public static void trackScreenDelayed(
            Activity activity,
            int page,
            long delay) {
        // The page title is resolved here even when analytics is not initialized; trackScreenView
        // then returns without sending.
        if (activity == null)
            return;

        trackScreenView(
                activity,
                activity.getString(page),
                delay);
    }

    /**
     * Track screen with delay
     *
     * @param activity activity containing screen to be tracked
     * @param screen name of the screen
     * @param delay number of millisecond to delay page display
     */
    public static void trackScreenView(
            final Activity activity,
            final String screen,
            long delay) {
        if (!initialized)
            return;

        if (activity == null)
            return;

        // The lambda captures screen, so a delayed send reports the name given to this call even
        // if currentScreen changes meanwhile.
        Runnable runnable = () -> sendScreenView(screen);

        // Updated before the send, so getCurrentScreen already returns this screen during the
        // delay.
        currentScreen = screen;

        // Zero runs the send on the calling thread right away; any other delay posts it to the
        // main looper, so 500 sends about half a second later on the UI thread.
        if (delay == 0) {
            runnable.run();
        }
        else {
            new Handler(Looper.getMainLooper()).postDelayed(
                    runnable,
                    delay);
        }
    }

    /**
     * Set analytics opt-out; opting out disables analytics collection.
     */
    public static synchronized void setOptOut(
            Context context,
            boolean optOut) {
        // Calls before init are ignored; init applies its own optOut argument once the flag is
        // set.
        if (!initialized)
            return;

        // Opting out means disabling collection, hence the negation.
        analytics.setAnalyticsCollectionEnabled(!optOut);

        AppLogger.debug(
                logTag,
                String.format(
                        "opt:\t\t[%s]",
                        optOut ? "yes" : "no"));
    }

    /**
     * Each constant holds a string resource id whose text is sent as the position parameter of ad
     * events.
     */
    public enum AdPosition {
        INSIDE_LIST         (AnalyticsStrings.INSIDE_LIST_NAME),
        BOTTOM              (AnalyticsStrings.BOTTOM_NAME),
        FAVORITES           (AnalyticsStrings.FAVORITES_NAME),
        MAP                 (AnalyticsStrings.MAP_NAME),
        DETAILS             (AnalyticsStrings.DETAILS_NAME);

        final int resId;

        AdPosition(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Each constant holds a string resource id whose text becomes the mode parameter;
     * trackAdImpression and trackAdClick pick one from the drive type.
     */
    public enum AppMode {
        CLEVER_TANKEN       (AnalyticsStrings.CLEVER_TANKEN_NAME),
        CLEVER_LADEN        (AnalyticsStrings.CLEVER_LADEN_NAME);

        final int resId;

        AppMode(int resId) {
            this.resId = resId;
        }
    }

    public static void trackAdImpression(
            Context context,
            Integer trackingId,
            AdPosition position) {
        // ELECTRIC maps to CLEVER_LADEN and every other drive value to CLEVER_TANKEN; the mode is
        // looked up before the WithMode method checks context or initialization.
        trackAdImpressionWithMode(
                context,
                trackingId,
                position,
                DriveModeProvider.getInstance(context).getDrive() == Drive.ELECTRIC
                        ? AppMode.CLEVER_LADEN
                        : AppMode.CLEVER_TANKEN);
    }

    public static void trackAdImpressionWithMode(
            Context context,
            Integer trackingId,
            AdPosition position,
            AppMode appMode) {
        if (!initialized)
            return;

        if (context == null)
            return;

        // A missing id is logged as an error here, whereas the start, stop and route events drop
        // it silently.
        if (trackingId == null) {
            AppLogger.error(
                    logTag,
                    "unable to track ad impression, tracking id is null");

            return;
        }

        // Keys, position and mode texts are all resolved from string resources through the given
        // context.
        Bundle bundle = new Bundle();
        bundle.putString(
                context.getString(AnalyticsStrings.TRACKING_ID_KEY),
                trackingId.toString());
        bundle.putString(
                context.getString(AnalyticsStrings.POSITION_KEY),
                context.getString(position.resId));
        bundle.putString(
                context.getString(AnalyticsStrings.MODE_KEY),
                context.getString(appMode.resId));

        analytics.logEvent(context.getString(AnalyticsStrings.AD_IMPRESSION_EVENT), bundle);

        // Locale.ENGLISH keeps the %d formatting of the id independent of the device locale.
        AppLogger.debug(
                logTag,
                String.format(
                        Locale.ENGLISH,
                        "ad impression:\t\t[%s, %d, %s, %s]",
                        context.getString(AnalyticsStrings.AD_IMPRESSION_EVENT),
                        trackingId,
                        context.getString(position.resId),
                        context.getString(appMode.resId)));
    }

    public static void trackAdClick(
            Context context,
            Integer trackingId,
            AdPosition position) {
        // Same mode choice as trackAdImpression.
        trackAdClickWithMode(
                context,
                trackingId,
                position,
                DriveModeProvider.getInstance(context).getDrive() == Drive.ELECTRIC
                        ? AppMode.CLEVER_LADEN
                        : AppMode.CLEVER_TANKEN);
    }

    public static void trackAdClickWithMode(Context context,
            Integer trackingId,
            AdPosition position,
            AppMode appMode) {
        if (!initialized)
            return;

        if (context == null)
            return;

        if (trackingId == null) {
            AppLogger.error(
                    logTag,
                    "unable to track ad click, tracking id is null");

            return;
        }

        // Same bundle layout as trackAdImpressionWithMode; only the event name differs.
        Bundle bundle = new Bundle();
        bundle.putString(
                context.getString(AnalyticsStrings.TRACKING_ID_KEY),
                trackingId.toString());
        bundle.putString(
                context.getString(AnalyticsStrings.POSITION_KEY),
                context.getString(position.resId));
        bundle.putString(
                context.getString(AnalyticsStrings.MODE_KEY),
                context.getString(appMode.resId));

        analytics.logEvent(context.getString(AnalyticsStrings.AD_CLICK_EVENT), bundle);

        AppLogger.debug(
                logTag,
                String.format(
                        Locale.ENGLISH,
                        "ad click:\t\t[%s, %d, %s, %s]",
                        context.getString(AnalyticsStrings.AD_CLICK_EVENT),
                        trackingId,
                        context.getString(position.resId),
                        context.getString(appMode.resId)));
    }

    /**
     * Clears collected data and drops the initialized flag, so every tracking call is a no-op
     * until init runs again, which fetches the instance anew and reapplies the session timeout and
     * opt-out. Does nothing when not initialized.
     */
    public static void resetAnalytics() {
        if(initialized) {
            analytics.resetAnalyticsData();
            initialized = false;
        }
    }
}
