/*
 * Sends the app's tracking calls to Firebase Analytics. Most public methods turn Android string
 * resource ids into an event name, a parameter key and a value, then pass them to
 * trackEventWithCategory or trackEventWithMaps, which build a Bundle and call logEvent. Every
 * logging path first checks enabled, which init sets and stop clears, so calls made before init or
 * after stop are dropped. Screen views go through trackScreen, which stores the current screen
 * name and logs now or later on the main looper. Ad clicks and impressions add position, app mode
 * and ad type parameters and also write a line through adTrackingLog.
 */
package analytics.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.lansavia.clevertanken.backend.ads.TrackUrlServiceKt;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsTracker;
import de.lansavia.clevertanken.utils.ads.AD_TYPE;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.resid.StringIds;

import app.log.DebugLog;

public class FirebaseAnalyticsTracker implements AnalyticsTracker {
    private static final String TAG = "b";
    /**
     * Five minutes expressed in milliseconds (5 * 60 * 1000 = 300000); init passes it to
     * setSessionTimeoutDuration.
     */
    private static final Long SESSION_TIMEOUT_MS = 5 * 60 * 1000L;

    /**
     * Stays null until init runs; every method that uses it is reached only after an enabled
     * check.
     */
    private FirebaseAnalytics firebase;
    /**
     * Guard flag read by every logging method: init sets it to true and stop sets it back to
     * false, so init can turn tracking on again later.
     */
    private boolean enabled = false;
    /**
     * Stays true until the first trackScreen call that passes the enabled and activity checks;
     * after that the two timing screens are never queued again by this instance.
     */
    private boolean firstTrackingPending = true;
    /**
     * Holds the screen name most recently given to trackScreen. It is set before the view is
     * logged, even when that logging is delayed, and stays empty until the first such call.
     */
    private String currentScreenName = "";

    /**
     * Has no enabled check of its own and relies on trackScreen, its only caller, to have made
     * one.
     */
    private void logScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);

        firebase.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        DebugLog.debug(TAG, String.format("page:\t\t[%s]", screenName));
    }

    @Override
    public void trackPageView(Context context, int stringId) {
        // Property and value ids of 0 become null in trackFunnelStep, so the page view is logged
        // as an event with an empty bundle.
        trackFunnelStep(context, stringId, 0, 0);
    }

    @Override
    public void trackTiming(Activity activity, int stringId, long delay) {
        if (activity == null) {
            return;
        }

        String title = activity.getString(stringId);

        trackScreen(activity, title, delay);
    }

    @Override
    public void trackEvent(Context context, Integer resId) {
        if (resId == null) {
            return;
        }

        // The id is sent as its decimal text, so 42 is logged as the label "42" under the resolved
        // details key.
        trackEventWithLabel(context, StringIds.page_favorites, StringIds.details, resId.toString());
    }

    @Override
    public void trackNotification(Context context, int label) {
        // Here label is a resource id that trackFunnelStep resolves to text; an id of 0 would send
        // a null value.
        trackFunnelStep(context, StringIds.category_notifications, StringIds.notification_label, label);
    }

    @Override
    public void trackAdClick(Context context, Integer resId, AnalyticsManager.AdPosition adPosition, AD_TYPE adType) {
        // Picks the app mode from the drive setting: ELECTRIC maps to CLEVER_LADEN and every other
        // drive maps to CLEVER_TANKEN.
        trackAdClick(context, resId, adPosition,
                AppSettings.Companion.getInstance(context).getDrive() == Drive.ELECTRIC ?
                        AnalyticsManager.AppMode.CLEVER_LADEN : AnalyticsManager.AppMode.CLEVER_TANKEN, adType);
    }

    @Override
    public void trackCustomEvent(Context context, Integer resId) {
        if (resId == null) {
            return;
        }

        trackEventWithLabel(context, StringIds.action_edit_custom_event, StringIds.details, resId.toString());
    }

    @Override
    public void trackAdImpression(Context context, Integer resId, AnalyticsManager.AdPosition adPosition, AD_TYPE adType) {
        trackAdImpression(context, resId, adPosition,
                AppSettings.Companion.getInstance(context).getDrive() == Drive.ELECTRIC ?
                        AnalyticsManager.AppMode.CLEVER_LADEN : AnalyticsManager.AppMode.CLEVER_TANKEN, adType);
    }

    @Override
    public void trackEventWithCategory(String category, String action, String label) {
        if (!enabled) {
            return;
        }

        // A null category logs nothing. With a null action the event is sent with an empty bundle
        // and the label is dropped.
        if (category != null) {
            Bundle bundle = new Bundle();
            if (action != null) {
                // The action becomes the parameter key and the label becomes its value, which may
                // be null.
                bundle.putString(action, label);
            }
            firebase.logEvent(category, bundle);
            DebugLog.debug(TAG, String.format("hit:\t\t[%s, %s, %s]", category, action, label));
        }
    }

    @Override
    public void trackSearch(Context context, int pageViewResId, int stringResId, String query) {
        trackEventWithLabel(context, pageViewResId, stringResId, query);
    }

    @Override
    public void trackEventWithParams(String category, Map params) {
        // Only string parameters are passed; the double and long maps are null and are skipped.
        trackEventWithMaps(category, params, null, null);
    }

    @Override
    public void trackFunnelStep(Context context, int eventId, int propertyId, int valueId) {
        if (context == null) {
            return;
        }

        // An id of 0 means "absent" and becomes null instead of being looked up, because getString
        // would fail for id 0.
        trackEventWithCategory(context.getString(eventId), propertyId != 0 ? context.getString(propertyId) : null, valueId != 0 ? context.getString(valueId) : null);
    }

    @Override
    public synchronized void init(Context context, boolean optOut) {
        // A second call while enabled does nothing at all, so its optOut argument is ignored; call
        // setOptOut to change the opt-out later.
        if (!enabled) {
            DebugLog.debug(TAG, "init");

            this.firebase = FirebaseAnalytics.getInstance(context);
            firebase.setSessionTimeoutDuration(SESSION_TIMEOUT_MS);
            enabled = true;

            // Must come after enabled is set to true, because setOptOut returns early while
            // tracking is disabled.
            setOptOut(context, optOut);
        }
    }

    @Override
    public void trackActivity(Activity activity, int stringId) {
        trackTiming(activity, stringId, 0);
    }

    @Override
    public void trackScreenName(String screenName) {
        // Logs an event named after the screen with an empty bundle. It does not change
        // currentScreenName.
        trackEventWithMaps(screenName, new HashMap(), new HashMap(), new HashMap());
    }

    @Override
    public void trackFavoriteAdded(Context context, Integer resId) {
        if (resId == null) {
            return;
        }

        trackEventWithLabel(context, StringIds.action_favorite_added, StringIds.details, resId.toString());
    }

    @Override
    public String getCurrentScreenName() {
        return currentScreenName;
    }

    @Override
    public void trackEventWithMaps(String category, Map strParams, Map doubleParams, Map longParams) {
        if (!enabled) {
            return;
        }

        if (category != null) {
            Bundle bundle = new Bundle();

            if (strParams != null) {
                // Values must be Strings or null, otherwise the cast throws ClassCastException.
                // Unlike the double and long maps, null string values are still put into the
                // bundle.
                for (String key : (Set<String>) strParams.keySet()) {
                    bundle.putString(key, (String) strParams.get(key));
                }
            }

            if (doubleParams != null) {
                for (String key : (Set<String>) doubleParams.keySet()) {
                    Double val = (Double) doubleParams.get(key);
                    // Null numbers are skipped, so the key is absent from the bundle instead of
                    // being stored as null.
                    if (val != null) {
                        bundle.putDouble(key, val);
                    }
                }
            }

            if (longParams != null) {
                for (String key : (Set<String>) longParams.keySet()) {
                    Long val = (Long) longParams.get(key);
                    if (val != null) {
                        bundle.putLong(key, val);
                    }
                }
            }

            firebase.logEvent(category, bundle);
            DebugLog.debug(TAG, String.format("hit:\t\t[%s, with multiple parameters]", category));
        }
    }

    @Override
    public void trackEventWithLabel(Context context, int category, int action, String label) {
        if (context == null) {
            return;
        }

        // A category id of 0 becomes a null category, which trackEventWithCategory ignores, so
        // nothing is logged.
        trackEventWithCategory(category != 0 ? context.getString(category) : null, action != 0 ? context.getString(action) : null, label);
    }

    @Override
    public void stop() {
        // Clears the collected analytics data but keeps the instance, so a later init can enable
        // tracking again.
        if (enabled) {
            this.firebase.resetAnalyticsData();
            this.enabled = false;
        }
    }

    /**
     * Mode is given explicitly here; the overload without a mode derives it from the drive
     * setting.
     */
    public void trackAdClick(Context context, Integer resId, AnalyticsManager.AdPosition adPosition, AnalyticsManager.AppMode mode, AD_TYPE adType) {
        if (!enabled) {
            return;
        }
        if (context == null) {
            return;
        }

        if (resId == null) {
            DebugLog.error(FirebaseAnalyticsTracker.TAG, "unable to track ad click, tracking id is null");
            return;
        }

        Bundle bundle = new Bundle();
        // Parameter keys come from string resources. Position and mode values are resolved from
        // each enum's resId.
        bundle.putString(context.getString(StringIds.details), resId.toString());
        bundle.putString(context.getString(StringIds.ad_position), context.getString(adPosition.resId));
        bundle.putString(context.getString(StringIds.ad_mode), context.getString(mode.resId));
        // The type parameter is left out when adType is null. The bundle stores adType.toString(),
        // while the debug line shows its Firebase key resource.
        if (adType != null) {
            bundle.putString(context.getString(StringIds.ad_type), adType.toString());
        }
        firebase.logEvent((context.getString(StringIds.category_ad_click)), bundle);

        DebugLog.debug(TAG,
                String.format(Locale.ENGLISH, "ad click:\t\t[%s, %d, %s, %s, %s]",
                        (context.getString(StringIds.category_ad_click)),
                        resId,
                        (context.getString(adPosition.resId)),
                        (context.getString(mode.resId)),
                        (adType == null ? "" : context.getString(adType.getFirebaseKeyResource())))
        );

        // Second log channel for ad tracking; a null type is written as the literal text "null".
        TrackUrlServiceKt.adTrackingLog(String.format(Locale.ENGLISH,
                "ANALYTICS_CLICK trackingId=%d position=%s mode=%s type=%s",
                resId,
                context.getString(adPosition.resId),
                context.getString(mode.resId),
                adType == null ? "null" : adType.toString()));
    }

    /**
     * Same steps as trackAdClick, but logged under the impression category and log prefix.
     */
    public void trackAdImpression(Context context, Integer resId, AnalyticsManager.AdPosition adPosition, AnalyticsManager.AppMode mode, AD_TYPE adType) {
        if (!enabled) {
            return;
        }
        if (context == null) {
            return;
        }

        if (resId == null) {
            DebugLog.error(FirebaseAnalyticsTracker.TAG, "unable to track ad impression, tracking id is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(context.getString(StringIds.details), resId.toString());
        bundle.putString(context.getString(StringIds.ad_position), context.getString(adPosition.resId));
        bundle.putString(context.getString(StringIds.ad_mode), context.getString(mode.resId));
        if (adType != null) {
            bundle.putString(context.getString(StringIds.ad_type), adType.toString());
        }
        firebase.logEvent((context.getString(StringIds.category_ad_impression)), bundle);

        DebugLog.debug(TAG,
                String.format(Locale.ENGLISH, "ad impression:\t\t[%s, %d, %s, %s, %s]",
                        (context.getString(StringIds.category_ad_impression)),
                        resId,
                        (context.getString(adPosition.resId)),
                        (context.getString(mode.resId)),
                        (adType == null ? "" : context.getString(adType.getFirebaseKeyResource())))
        );

        TrackUrlServiceKt.adTrackingLog(String.format(Locale.ENGLISH,
                "ANALYTICS_IMPRESSION trackingId=%d position=%s mode=%s type=%s",
                resId,
                context.getString(adPosition.resId),
                context.getString(mode.resId),
                adType == null ? "null" : adType.toString()));
    }

    public void trackScreen(Activity activity, String screenName, long delay) {
        if (!enabled) {
            return;
        }
        if (activity != null) {
            // The lambda captures this call's screenName, so a delayed run logs that name even if
            // currentScreenName changes before it fires.
            final Runnable screenViewAction = () -> logScreenView(screenName);

            this.currentScreenName = screenName;

            // A delay of 0 logs at once on the caller's thread. Any other value is taken as
            // milliseconds and posted to the main looper.
            if (delay == 0L) {
                screenViewAction.run();
            } else {
                Handler trackerDelayHandler = new Handler(Looper.getMainLooper());
                trackerDelayHandler.postDelayed(screenViewAction, delay);
            }

            // The flag is cleared before the nested calls, so their own trackScreen runs skip this
            // block. Each nested call also overwrites currentScreenName, which therefore ends as
            // the timing_ad title after the first screen.
            if (firstTrackingPending) {
                firstTrackingPending = false;
                // only on the first screen view: also track the two timing screens, delayed
                trackTiming(activity, StringIds.timing_map, 1000);
                trackTiming(activity, StringIds.timing_ad, 1000);
            }
        }
    }

    /**
     * Does nothing before init; otherwise optOut true turns Firebase collection off and false
     * turns it on.
     */
    public synchronized void setOptOut(Context context, boolean optOut) {
        if (!enabled) {
            return;
        }

        this.firebase.setAnalyticsCollectionEnabled(!optOut);
        DebugLog.debug(TAG, String.format("opt:\t\t[%s]", optOut ? "yes" : "no"));
    }

}
