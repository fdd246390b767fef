/*
 * Watches route guidance and tells the driver when the destination is reached. If an origin was
 * given, it first resets the route to that origin. startRouteObservation passes the target and an
 * optional origin as extras. onStartCommand turns them into a RouteData, saves it and registers
 * the navigation listener, or reloads the saved data after a sticky restart. The listener sends
 * the completion notification on arrival and calls shutdown when guidance stops or the target
 * changes. onReady covers an arrival that happened before the connection was up. shutdown clears
 * the saved route, so a later restart does not resume it.
 */
package de.lansavia.clevertanken.mirrorlinkvw.service;

import app.log.DebugLog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.mirrorlinkvw.MirrorLinkManager;
import de.lansavia.clevertanken.mirrorlinkvw.util.AppPreferences;
import de.tellero.sai.Nav_GuidanceState;

import java.util.Locale;

public class ObserveRouteService extends VWService {
    private static final String TAG = ObserveRouteService.class.getSimpleName();
    /**
     * Preference keys for the saved route: "old" is the origin and "new" is the target, both
     * stored as floats.
     */
    private static final String PREFERENCE_ROUTE_OLD_LAT = "pref.route.old.lat";
    private static final String PREFERENCE_ROUTE_OLD_LON = "pref.route.old.lon";
    private static final String PREFERENCE_ROUTE_NEW_LAT = "pref.route.new.lat";
    private static final String PREFERENCE_ROUTE_NEW_LON = "pref.route.new.lon";
    private static final String PREFERENCE_ROUTE_DEBUG = "pref.route.debug";
    private static final String EXTRA_ROUTE_OLD_LAT = "extra.old.lat";
    private static final String EXTRA_ROUTE_OLD_LON = "extra.old.lon";
    private static final String EXTRA_ROUTE_NEW_LAT = "extra.new.lat";
    private static final String EXTRA_ROUTE_NEW_LON = "extra.new.lon";
    private static final String EXTRA_ROUTE_DEBUG = "extra.debug";

    /**
     * Request id matched in onNotificationResult. ROUTE_SERVICE_NOTIFICATION_ID is the local debug
     * notification.
     */
    private static final int ROUTE_NOTIFICATION_ID = 457;
    private static final int ROUTE_SERVICE_NOTIFICATION_ID = 63450;

    /**
     * Null before a start and after shutdown; in that case sendCompletionNotification does
     * nothing.
     */
    private RouteData routeData;

    public ObserveRouteService() {
        super(TAG);
    }

    private final MirrorLinkManager.NavigationListener navigationListener = new MirrorLinkManager.NavigationListener() {
        @Override
        public void onNavigationStateChanged(Nav_GuidanceState.StateEnumeration state) {
            DebugLog.debug(TAG, "onNavigationStateChanged()");

            // Any state other than these two is ignored.
            if (state == Nav_GuidanceState.StateEnumeration.DESTINATION_REACHED) {
                DebugLog.debug(TAG, "onTargetReached()");
                sendCompletionNotification();
            } else {
                if (state == Nav_GuidanceState.StateEnumeration.NOT_ACTIVE) {
                    DebugLog.debug(TAG, "onNavigationNotActive()");
                    shutdown();
                }
            }
        }

        @Override
        public void onNavigationTargetChanged(Double[] target) {
            // A null target, or having no stored route, is treated as a changed target.
            // Coordinates are compared at float precision, the precision of the stored route.
            if (target != null && routeData != null && routeData.target != null) {
                if (target[0].floatValue() != routeData.target[0].floatValue() || target[1].floatValue() != routeData.target[1].floatValue()) {
                    DebugLog.debug(TAG, "stopping service as navigation target was changed");
                    shutdown();
                }
            } else {
                shutdown();
            }
        }

        @Override
        public void onOriginChanged(Double[] origin) {
        }
    };

    /**
     * If there is an origin, asks manager.resetRoute to reset guidance to it, and sends the reset
     * message only on success. A failed callback, or a false return from resetRoute, ends the
     * service instead. Without an origin, the simple arrival message is sent directly.
     */
    private void sendCompletionNotification() {
        DebugLog.debug(TAG, "sendingNotifications()");

        if (routeData == null) {
            return;
        }

        if (routeData.origin != null) {
            if (!manager.resetRoute(routeData.origin[0], routeData.origin[1], new MirrorLinkManager.RouteResetCallback() {
                @Override
                public void onResult(boolean success, boolean used_navigation, String error) {
                    if (success) {
                        sendNotification(ObserveRouteService.this, getString(R.string.vw_notification_route_title), getString(R.string.vw_notification_route_reset_message), R.drawable.ic_navigation);
                    } else {
                        shutdown();
                    }
                }
            })) {
                shutdown();
            }
        } else {
            sendNotification(this, getString(R.string.vw_notification_route_title), getString(R.string.vw_notification_route_simple_message), R.drawable.ic_navigation);
        }
    }

    /**
     * Besides saving, this method registers the navigation listener, and both start paths pass
     * through it. The target must be non-null. The origin keys are removed when there is no
     * origin, so values from an earlier route are not reloaded.
     */
    private void persistRouteData() {
        DebugLog.debug(TAG, "storeData()");

        if (routeData == null) {
            AppPreferences.clearRouteData(this);
        } else {
            SharedPreferences.Editor edit = getSharedPreferences("mirrorlink_vw", MODE_PRIVATE).edit();
            if (routeData.origin != null) {
                edit.putFloat(PREFERENCE_ROUTE_OLD_LAT, routeData.origin[0].floatValue());
                edit.putFloat(PREFERENCE_ROUTE_OLD_LON, routeData.origin[1].floatValue());
            } else {
                edit.remove(PREFERENCE_ROUTE_OLD_LAT);
                edit.remove(PREFERENCE_ROUTE_OLD_LON);
            }
            edit.putFloat(PREFERENCE_ROUTE_NEW_LAT, routeData.target[0].floatValue());
            edit.putFloat(PREFERENCE_ROUTE_NEW_LON, routeData.target[1].floatValue());
            edit.putBoolean(PREFERENCE_ROUTE_DEBUG, routeData.debug);
            edit.apply();
        }

        DebugLog.debug(TAG, "startProcessing()");

        manager.addNavigationListener(navigationListener);
    }

    /**
     * Runs after the connection is up and the queued tasks have run. It handles a destination that
     * was already reached before this service was connected.
     */
    @Override
    protected void onReady() {
        if (manager.getNavigationState() == Nav_GuidanceState.StateEnumeration.DESTINATION_REACHED) {
            sendCompletionNotification();
        }
    }

    @Override
    protected void onNotificationResult(int requestId, boolean success) {
        DebugLog.debug(TAG, String.format(Locale.ENGLISH, "onMirrorLinkNotificationResult(requestId: %d, isSucess: %s)", requestId, String.valueOf(success)));
        // Any answer to the route notification, shown or not, ends observation.
        if (requestId == ROUTE_NOTIFICATION_ID) {
            shutdown();
        }
    }

    /**
     * Removes the debug notification, forgets the route in memory and in preferences, then stops
     * the service. A sticky restart then finds no data and stops too. Called from the listener,
     * from reset failures, from notification results, and from VWService on disconnect or license
     * revocation.
     */
    @Override
    protected void shutdown() {
        DebugLog.debug(TAG, "stop()");
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ROUTE_SERVICE_NOTIFICATION_ID);

        DebugLog.debug(TAG, "clearData()");
        routeData = null;
        AppPreferences.clearRouteData(this);
        stopSelf();
    }

    /**
     * Cancels the debug notification again for stops that bypass shutdown. It removes the listener
     * before super.onDestroy sets manager to null.
     */
    @Override
    public void onDestroy() {
        DebugLog.debug(TAG, "onDestroy()");

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ROUTE_SERVICE_NOTIFICATION_ID);

        manager.removeNavigationListener(navigationListener);
        super.onDestroy();
    }

    /**
     * Sends a request with only a negative OK action under id 457, so the answer arrives in
     * onNotificationResult.
     */
    public static void sendNotification(Context context, String title, String message, int icon) {
        DebugLog.info(TAG, String.format("sendNotification(%s)", message));

        Intent intent = new Intent("ag.lansavia.clevertanken.mirrorlink.NotificationRequest.add");
        intent.putExtra("extra.request.id", ROUTE_NOTIFICATION_ID);
        intent.putExtra("extra.title", title);
        intent.putExtra("extra.message", message);
        intent.putExtra("extra.icon", icon);

        //negative action
        intent.putExtra("extra.negative.id", "id.okay");
        intent.putExtra("extra.negative.title", "OK");
        intent.putExtra("extra.negative.action", 0);
        intent.putExtra("extra.negative.icon", R.drawable.ic_navigation);

        context.sendBroadcast(intent);
    }

    public static RouteData loadRouteData(Context context) {
        return AppPreferences.getRouteData(context);
    }

    /**
     * newCoords holds latitude, then longitude. oldCoords may be null; then no origin extras are
     * added and no route reset happens on arrival.
     */
    public static void startRouteObservation(Context context, Double[] newCoords, Double[] oldCoords, boolean debug) {
        DebugLog.debug(TAG, "startObserveRouteService()");

        Intent intent = new Intent(context, ObserveRouteService.class);
        intent.putExtra(EXTRA_ROUTE_NEW_LAT, newCoords[0]);
        intent.putExtra(EXTRA_ROUTE_NEW_LON, newCoords[1]);
        if (oldCoords != null) {
            intent.putExtra(EXTRA_ROUTE_OLD_LAT, oldCoords[0]);
            intent.putExtra(EXTRA_ROUTE_OLD_LON, oldCoords[1]);
        }
        intent.putExtra(EXTRA_ROUTE_DEBUG, debug);

        context.startService(intent);
    }

    /**
     * Does not call super, so IntentService queues no work and onHandleIntent stays unused. A
     * sticky restart delivers a null intent, which the cache branch handles.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.debug(TAG, "onStartCommand()");

        if (intent != null) {
            // If the license is not accepted, shutdown runs and also clears any saved route.
            if (!manager.isLicenseAgreementAccepted()) {
                shutdown();
            } else {
                DebugLog.debug(TAG, "startFromIntent()");

                // Both target extras are required; without them the service stops and leaves the
                // saved route as it is.
                if (intent.hasExtra(EXTRA_ROUTE_NEW_LAT) && intent.hasExtra(EXTRA_ROUTE_NEW_LON)) {
                    DebugLog.debug(TAG, "starting()");
                    routeData = new RouteData();
                    routeData.debug = intent.getBooleanExtra(EXTRA_ROUTE_DEBUG, false);

                    // In debug runs a local notification shows while observing; shutdown and
                    // onDestroy cancel it.
                    if (routeData.debug) {
                        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, (String) null);
                        builder.setContentTitle("Reset Route Service");
                        builder.setContentText("running");
                        builder.setAutoCancel(true);
                        builder.setSmallIcon(R.drawable.ic_navigation);
                        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                        final Notification build = builder.build();

                        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(ROUTE_SERVICE_NOTIFICATION_ID, build);
                    }

                    // The 0 defaults never apply, because both extras were checked above.
                    routeData.target = new Double[]{intent.getDoubleExtra(EXTRA_ROUTE_NEW_LAT, 0), intent.getDoubleExtra(EXTRA_ROUTE_NEW_LON, 0)};

                    // The origin is kept only if both of its coordinates are present.
                    if (intent.hasExtra(EXTRA_ROUTE_OLD_LAT) && intent.hasExtra(EXTRA_ROUTE_OLD_LON)) {
                        routeData.origin = new Double[]{intent.getDoubleExtra(EXTRA_ROUTE_OLD_LAT, 0), intent.getDoubleExtra(EXTRA_ROUTE_OLD_LON, 0)};
                    }

                    persistRouteData();
                } else {
                    stopSelf();
                }
            }
        } else {
            // Restart after the process was killed: resume from the saved route, or stop if
            // shutdown already cleared it.
            DebugLog.debug(TAG, "onStartFromCache()");
            DebugLog.debug(TAG, "loadData()");
            routeData = AppPreferences.getRouteData(this);

            if (routeData != null) {
                persistRouteData();
            } else {
                stopSelf();
            }
        }

        return START_STICKY;
    }

    @Override
    public void onLogMessage(String level, String message) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Holds one observed route: target and origin are latitude, longitude pairs, and debug
     * switches on the local status notification.
     */
    public static class RouteData {
        public RouteData() {
        }

        public Double[] target = null;
        public Double[] origin = null;
        public boolean debug = false;
    }
}
