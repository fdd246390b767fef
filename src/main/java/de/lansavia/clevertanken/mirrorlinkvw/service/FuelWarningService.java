/*
 * Runs a short check of the tank level and asks for a low-fuel notification at most once per day.
 * scheduleService2 sets an inexact repeating alarm that reaches FuelWarningBroadcastReceiver,
 * which starts this service through startFuelWarning. onHandleIntent then registers a tank
 * listener, arms a one-minute timeout and queues a level check until the connection is up.
 * checkFuelState either stops the service or calls maybeNotify. The result comes back through
 * onNotificationResult, which records the time on success and stops the service.
 */
package de.lansavia.clevertanken.mirrorlinkvw.service;

import app.log.DebugLog;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.mirrorlinkvw.FuelType;
import de.lansavia.clevertanken.mirrorlinkvw.MirrorLinkManager;
import de.lansavia.clevertanken.mirrorlinkvw.util.AppPreferences;
import de.tellero.sai.EngineTypes;

import java.util.Locale;

public class FuelWarningService extends VWService {
    private static final String TAG = FuelWarningService.class.getSimpleName();
    private static final String EXTRA_FUEL_WARNING_DEBUG = "extra.debug";
    static final String EXTRA_FUEL_WARNING_FUEL_TYPE = "extra.fuel.type";
    /**
     * This flag is static, so the debug flag of the latest start applies; it lets maybeNotify skip
     * the once-per-day limit.
     */
    private static boolean debugMode = false;
    /**
     * Prevents a second notification within one run; it is reset on every start.
     */
    private boolean notificationShown = false;
    private FuelType fuelType = FuelType.GASOLINE;
    private static final int FUEL_NOTIFICATION_ID = 456;
    private static final int FUEL_WARNING_REQUEST_CODE = 33;
    private static final String PREFERENCE_FUEL_WARNING_TYPE = "pref.fuel.warning.type";
    static final String PREFERENCE_FUEL_WARNING_INTERVAL = "pref.fuel.warning.interval";
    static final long FUEL_WARNING_INTERVAL = 15*60*1000; // 15 Minuten
    private static final String PREFERENCE_FUEL_WARNING_NOTIFICATION_TIME = "pref.fuel.warning.time";
    /**
     * A level below this value, such as 0.10, leads to a notification; a level above it, such as
     * 0.5, clears the stored warning time.
     */
    private static final float FUEL_WARNING_LEVEL = 0.15f;

    final MirrorLinkManager.TankLevelListener tankListener = new MirrorLinkManager.TankLevelListener() {
        @Override
        public void onTankLevelChanged(Double gasoline, Double gas) {
            DebugLog.debug(TAG, "onTankLevelChanged()");
            checkFuelState(FuelWarningService.this, gasoline, gas);
        }

        @Override
        public void onEngineTypesChanged(EngineTypes engineTypes) {}
    };

    private final Handler handler = new Handler();
    /**
     * Ends the service one minute after a start if nothing stopped it before, for example when no
     * usable level arrives.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            DebugLog.debug(TAG, "timeout()");
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handles the intent directly instead of through IntentService's worker, so the service
        // stays up for the listener and the timeout. START_STICKY lets the system restart the
        // service with a null intent, which counts as non-debug.
        onHandleIntent(intent);
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DebugLog.debug(TAG, "onDestroy()");
        // The listener and the timeout are removed before super.onDestroy, which sets manager to
        // null.
        manager.removeTankLevelListener(tankListener);
        handler.removeCallbacks(timeoutTask);
        super.onDestroy();
    }

    public FuelWarningService() {
        super("FuelWarningService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DebugLog.debug(TAG, "onHandleIntent()");
        debugMode = intent != null && (intent.getBooleanExtra(EXTRA_FUEL_WARNING_DEBUG, false));
        notificationShown = false;

        // Without an accepted license the service ends at once, and no listener or timeout is set
        // up.
        if(!manager.isLicenseAgreementAccepted()) {
            stopSelf();
            return;
        }

        fuelType = AppPreferences.getFuelType(this);

        if (manager != null) {
            if (intent != null && intent.hasExtra(EXTRA_FUEL_WARNING_FUEL_TYPE)) {
                // override the stored preference
                // this is used when triggered via broadcast
                fuelType = FuelType.valueOf(intent.getStringExtra(EXTRA_FUEL_WARNING_FUEL_TYPE));
                getSharedPreferences("mirrorlink_vw", MODE_PRIVATE).edit().putString(PREFERENCE_FUEL_WARNING_TYPE, fuelType.name()).apply();
            }

            // The order is listener, then timeout, then queued check, so levels reported while the
            // check waits for a connection are still evaluated.
            manager.addTankLevelListener(tankListener);
            handler.postDelayed(timeoutTask, 60000);

            // Each start creates a new task object, so repeated starts while disconnected may
            // queue several checks.
            runWhenConnected(new NamedTask("checkFuelState") {
                @Override
                public void run() {
                    checkFuelState(FuelWarningService.this, manager.getGasolineLevel(), manager.getGasLevel());
                }
            });
        }
    }

    /**
     * Works on the given service's fuelType and state. A level that is null, zero or below is
     * ignored, and the timeout ends the run. Example for GASOLINE: 0.10 is not above 0.15 and is
     * below it, so maybeNotify runs. 0.5 resets the warning time to 0 and then stops. Exactly 0.15
     * neither resets nor notifies, and stops.
     */
    static void checkFuelState(FuelWarningService fuelWarningService, Double gasoline, Double gas) {
        DebugLog.debug(TAG, "checkFuelState()");
        if ((fuelWarningService.fuelType == FuelType.GASOLINE && gasoline != null && gasoline > 0) || (fuelWarningService.fuelType == FuelType.GAS && gas != null && gas > 0)) {
            DebugLog.debug(TAG, String.format(Locale.ENGLISH, "processFuelState(%f, %f)", gasoline != null ? gasoline : 0, gas != null ? gas : 0));

            if ((fuelWarningService.fuelType == FuelType.GASOLINE && gasoline != null && gasoline > FUEL_WARNING_LEVEL) || (fuelWarningService.fuelType == FuelType.GAS && gas != null && gas > FUEL_WARNING_LEVEL)) {
                DebugLog.debug(TAG, "resetFuelWarning");
                AppPreferences.setFuelWarningTime(fuelWarningService, 0);
            }

            if ((fuelWarningService.fuelType == FuelType.GASOLINE && gasoline != null && gasoline < FUEL_WARNING_LEVEL && gasoline > -1) || (fuelWarningService.fuelType == FuelType.GAS && gas != null && gas < FUEL_WARNING_LEVEL && (gas > -1))) {
                fuelWarningService.maybeNotify(fuelWarningService);
            } else {
                DebugLog.debug(TAG, "stop");
                fuelWarningService.stopSelf();
            }
        }
    }

    /**
     * When the daily limit blocks, the service is stopped. Otherwise the service keeps running
     * until onNotificationResult or the timeout stops it.
     */
    private void maybeNotify(Context context) {
        if (notificationShown) {
            DebugLog.debug(TAG, "Notification already shown - stopping");
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("mirrorlink_vw", MODE_PRIVATE);
        long lastNotificationDate = prefs.getLong(PREFERENCE_FUEL_WARNING_NOTIFICATION_TIME, 0);
        // Both times become whole days since the epoch: 90000000 ms gives day 1 and 80000000 ms
        // gives day 0, so these differ and a notification is sent. The default stored time of 0
        // falls on day 0.
        int currentDate = (int)(System.currentTimeMillis() /86400000); // show the message at most once per day
        int notificationDate = (int)(lastNotificationDate / 86400000);

        if (!debugMode && currentDate == notificationDate) {
            DebugLog.debug(TAG, "Notification already shown today - stopping");
            stopSelf();
            return;
        }

        notificationShown = true;

        DebugLog.debug(TAG,"sending notification request");
        sendNotification2(context);
    }

    /**
     * Stores the interval for BootReceiver, then sets an RTC alarm, which does not wake the
     * device. The alarm is first due intervalMs from now and repeats about every intervalMs. When
     * the warning is disabled, the alarm is cancelled and boot handling is switched off instead.
     */
    public static void scheduleService2(Context context, FuelType fuelType, long intervalMs, boolean debug) {
        if (AppPreferences.isFuelWarningEnabled(context)) {
            DebugLog.debug(TAG, "scheduleService(" + fuelType.name() + ", " + intervalMs + "ms)");

            context.getSharedPreferences("mirrorlink_vw", MODE_PRIVATE).edit().putLong(PREFERENCE_FUEL_WARNING_INTERVAL, intervalMs).apply();
            PendingIntent pendingIntent = createPendingIntent(context, fuelType, debug);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + intervalMs, intervalMs, pendingIntent);

            BootReceiver.enable(context);
        } else {
            cancelService2(context, fuelType);

            BootReceiver.disable(context);
        }
    }

    public static void startFuelWarning(Context context, FuelType fuelType) {
        DebugLog.debug(TAG, "startService()");
        Intent intent = new Intent(context, FuelWarningService.class);
        intent.putExtra(EXTRA_FUEL_WARNING_FUEL_TYPE, fuelType.name());
        context.startService(intent);
    }

    /**
     * Extras take no part in intent matching, so the fuel type given here does not need to match
     * the scheduled one.
     */
    public static void cancelService2(Context context, FuelType fuelType) {
        DebugLog.debug(TAG, "cancelService()");
        PendingIntent pendingIntent = createPendingIntent(context, fuelType, false);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Shared by scheduling and cancelling, so the alarm always targets
     * FuelWarningBroadcastReceiver with request code 33. FLAG_CANCEL_CURRENT replaces an earlier
     * PendingIntent so the new extras apply.
     */
    private static PendingIntent createPendingIntent(Context context, FuelType fuelType, boolean debug) {
        Intent intent = new Intent(context, FuelWarningBroadcastReceiver.class);
        intent.putExtra(EXTRA_FUEL_WARNING_FUEL_TYPE, fuelType.name());
        intent.putExtra(EXTRA_FUEL_WARNING_DEBUG, debug);
        return PendingIntent.getBroadcast(context, FUEL_WARNING_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Broadcasts a request for notification id 456, with a title, a message and positive and
     * negative actions. The receiver of this action defines what the ids and action codes mean.
     * The answer returns through VWService's result receiver.
     */
    public static void sendNotification2(Context context) {
        DebugLog.info(TAG, String.format("sendNotification(%s)", context.getString(R.string.vw_notification_fuel_empty_message)));
        Intent intent = new Intent("ag.lansavia.clevertanken.mirrorlink.NotificationRequest.add");
        intent.putExtra("extra.request.id", FUEL_NOTIFICATION_ID);
        intent.putExtra("extra.title", context.getString(R.string.vw_notification_fuel_empty_title));
        intent.putExtra("extra.message", context.getString(R.string.vw_notification_fuel_empty_message));
        intent.putExtra("extra.icon", R.drawable.ic_fuel_empty);

        // positive action
        intent.putExtra("extra.positive.id", "id.route.search");
        intent.putExtra("extra.positive.title", context.getString(R.string.vw_notification_fuel_empty_action_search));
        intent.putExtra("extra.positive.action", 53);
        intent.putExtra("extra.positive.icon", R.drawable.ic_fuel_empty);

        //negative action
        intent.putExtra("extra.negative.id", "id.cancel");
        intent.putExtra("extra.negative.title", context.getString(R.string.vw_notification_fuel_empty_action_cancel));
        intent.putExtra("extra.negative.action", 0);
        intent.putExtra("extra.negative.icon", R.drawable.ic_fuel_empty);

        context.sendBroadcast(intent);
    }

    @Override
    protected void onNotificationResult(int requestId, boolean success) {
        DebugLog.debug(TAG, String.format(Locale.ENGLISH, "onMirrorLinkNotificationResult(requestId: %d, isSucess: %s)", requestId, String.valueOf(success)));

        // Only a successful display records the time, so a failed attempt can be tried again on a
        // later run the same day.
        if (requestId == FUEL_NOTIFICATION_ID && success) {
            AppPreferences.setFuelWarningTime(this, System.currentTimeMillis());
        }

        if (requestId == FUEL_NOTIFICATION_ID) {
            stopSelf();
        }
    }

    @Override
    protected void onReady() {
    }

    @Override
    protected void shutdown() {
        stopSelf();
    }

    @Override
    public void onLogMessage(String level, String message) {
    }

}
