/*
 * Tracks the device's physical activity using Google Play services activity recognition, and
 * treats a detection as current for 300000 ms. The constructor builds a GoogleApiClient
 * asynchronously, once the Awareness snapshot API is found to be available. When that client
 * connects, requestUpdates registers one of two things: Awareness fences that broadcast to
 * NCmqActivityBroadcast, or periodic activity updates delivered to a service. Detections arrive
 * through onActivityResult, which holds back one-off changes, and fence broadcasts arrive through
 * the static onFenceReceived, which stamps lastFenceTime. start and the availability callback lock
 * the same INSTANCE monitor, so whichever of them runs second connects the client.
 */
package de.telretra;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.FenceClient;
import com.google.android.gms.awareness.fence.DetectedActivityFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.awareness.snapshot.DetectedActivityResponse;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.StateReport;
import de.garrotec.sys.NCmqActivityBroadcast;

import java.util.concurrent.TimeUnit;

public class ActivityStateMonitor
    extends SampleListenerAdapter
    implements DeviceConstants {
    private static final String TAG = "NCsysStateDevActivity2";

    /**
     * Age limit in milliseconds, five minutes. After it the last detection counts as stale in
     * getConfidence, getActivity and isActive.
     */
    private static final long AGE_TIMEOUT = 300000L;

    /**
     * Constant true, so the guarded assertion checks in this class never execute.
     */
    private static final boolean assertionsDisabled = true;

    /**
     * Single shared instance. Its monitor is also the lock that orders the client connect between
     * start and the constructor's availability callback.
     */
    public static final ActivityStateMonitor INSTANCE =
        new ActivityStateMonitor();

    public static ActivityStateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Takes a detection and updates currentActivity and its confidence. With force set, the
     * detection is taken as is. Otherwise a change is only taken when the same type was detected
     * twice in a row, or when both the previous detection and the current activity are active. For
     * example, if the previous detection is not active, a single WALKING is only stored as
     * previous, and the next WALKING is accepted because it matches.
     */
    public void onActivityResult(ActivityRecognitionResult result, boolean force) {
        if (!assertionsDisabled && (result == null)) {
            throw new AssertionError();
        }
        // Stamped for every result, accepted or not, so the freshness window restarts even when
        // the reported activity is held back.
        lastActivityTime = System.currentTimeMillis();
        DetectedActivity activity = result.getMostProbableActivity();
        ActivityType detected = ActivityMapper.toActivityType(activity);
        if (force) {
            currentActivity = detected;
            // A result without a most probable activity gets full confidence of 100.
            confidence = (activity == null) ?
                100 : activity.getConfidence();
        } else if ((detected == previousActivity) ||
            ((previousActivity.isActive()) && currentActivity.isActive())) {
            currentActivity = detected;
            confidence = (activity == null) ?
                100 : activity.getConfidence();
        }
        // Always recorded, so the next call compares against the raw last detection rather than
        // the accepted one.
        previousActivity = detected;
    }

    @Override
    public void stAddSample(SystemStateMonitor cl,
                            StateReport sr) {
        // Nothing.
    }

    /**
     * After scheduling the asynchronous setup, the state defaults to STILL with confidence 100. A
     * failure while checking availability is only logged and leaves client unset.
     */
    public ActivityStateMonitor() {
        super();
        try {
            Application context = AppHelper.getApplication();
            GoogleApiAvailability activityAvailability =
                GoogleApiAvailability.getInstance();
            // The client is only built after the Awareness snapshot client is confirmed available.
            // If that check fails, no listener runs and client stays null.
            Task<Void> snapshotTask = activityAvailability.
                checkApiAvailability(Awareness.getSnapshotClient(context));
            snapshotTask.addOnSuccessListener(
                new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        if (context != null) {
                            GoogleApiClient.Builder builder =
                                new GoogleApiClient.Builder(context);
                            client = builder.addApi(ActivityRecognition.API).
                                addConnectionCallbacks(
                                new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle data) {
                                    // Updates are requested only once the connection is up,
                                    // because the non-fence branch of requestUpdates passes client
                                    // to the activity recognition API.
                                    requestUpdates(data);
                                }

                                @Override
                                public void onConnectionSuspended(int cause) {
                                    // Nothing.
                                }
                            }).
                                build();
                        }
                        // If start has already run, started is set and this block connects. If
                        // not, start will find client set and connect it itself. The shared lock
                        // and the isConnected check keep the two paths from interleaving.
                        synchronized (INSTANCE) {
                            if ((client != null) && (started) &&
                              (!client.isConnected())) {
                                client.connect();
                            }
                        }
                    }
                });
        } catch (Throwable e) {
            AppLog.logWarning(TAG, e);
        }
        currentActivity = previousActivity =
            ActivityType.STILL;
        confidence = 100;
    }

    /**
     * While the last result is younger than AGE_TIMEOUT, returns the stored confidence. Once
     * stale, it reports 0 without a client and 100 with one. Example: last result at 1000 and when
     * at 200000 give an age of 199000, which is under 300000, so the stored confidence is
     * returned; at when 400000 the result is stale.
     */
    public int getConfidence(long when) {
        return ((when - lastActivityTime) < AGE_TIMEOUT) ?
            confidence : ((client == null) ? 0 : 100);
    }

    @Override
    public void stPrepare() {
        // In fence mode, pulls a one-off activity snapshot and feeds it through snapshotListener,
        // blocking the caller for at most 500 ms. A timeout or failure is only logged at debug
        // level, and the listener may still apply the result later.
        if ((Platform.useFences) && (client != null)) {
            Task<DetectedActivityResponse> snapshotTask = Awareness.
                getSnapshotClient(AppHelper.getApplication()).
                getDetectedActivity();
            snapshotTask.addOnSuccessListener(snapshotListener);
            try {
                Tasks.await(snapshotTask, 500L, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                AppLog.logDebug(TAG, (Object) e);
            }
        }
    }

    @Override
    public void start() {
        if (started) {
            return;
        }
        // The broadcast PendingIntent for fences is built once and kept across stop and start.
        // FenceState.extract later reads the fence data from this intent, and FLAG_UPDATE_CURRENT
        // reuses the intent for request code 0.
        if ((Platform.useFences) && (pendingIntent == null)) {
            Intent intent = new Intent(AppHelper.getApplication(),
                                       NCmqActivityBroadcast.class);
            int flags = Platform.mutableIntents ?
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.
                getBroadcast(AppHelper.getApplication(), 0, intent, flags);
        }
        // If client is still null here, the constructor's callback connects it once built, because
        // started is already true by then.
        synchronized (INSTANCE) {
            if ((client != null) && (!client.isConnected())) {
                client.connect();
            }
            started = true;
        }
    }

    @Override
    public void stop() {
        // pendingIntent is kept, so a later start reuses it.
        if (client != null) {
            client.disconnect();
        }
        started = false;
    }

    /**
     * Returns UNKNOWN when the activity recognition permission is missing and the GMS variant
     * cannot stand in for it, either because Platform.gmsPermissionIgnored is set or because that
     * permission is missing too. Otherwise it returns the current activity while fresh, and STILL
     * once older than AGE_TIMEOUT. The STILL case also covers the time before any result arrives,
     * since lastActivityTime starts at 0.
     */
    public ActivityType getActivity(long when) {
        if ((!AppHelper.checkPermission(AppHelper.Permission.ACTIVITY_RECOGNITION)) &&
          ((Platform.gmsPermissionIgnored) ||
           (!AppHelper.checkPermission(AppHelper.Permission.GMS_ACTIVITY_RECOGNITION)))) {
            return ActivityType.UNKNOWN;
        }
        return ((when - lastActivityTime) < AGE_TIMEOUT) ?
            currentActivity : ActivityType.STILL;
    }

    /**
     * Without fences the answer follows getActivity, so a missing permission or a stale result
     * gives whatever UNKNOWN or STILL report as active.
     */
    public boolean isActive(long when) {
        // With fences, a recent fence event counts as activity.
        return (Platform.useFences) ?
            ((when - lastFenceTime) < AGE_TIMEOUT) : getActivity(when).isActive();
    }

    /**
     * Static because it is driven from the broadcast receiver. In debug mode it also triggers a
     * timed test, retried once after 500 ms if ServiceController does not exist yet.
     */
    public static void onFenceReceived(Intent intent) {
        // Stamped for every fence broadcast, whatever the fence or its state.
        lastFenceTime = System.currentTimeMillis();
        if (DebugMode.isEnabled()) {
            FenceState state = FenceState.extract(intent);
            AppLog.logDebug(TAG, "Fence: %s (%d)",
                            new Object[] { state.getFenceKey(),
                                           state.getCurrentState() });
            ServiceController context = ServiceController.getInstance();
            if (context != null) {
                ServiceController.getInstance().triggerTimedTest();
            } else {
                // new Handler() binds to the calling thread's looper, so the retry runs on that
                // thread.
                new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (ServiceController.getInstance() != null) {
                                ServiceController.getInstance().triggerTimedTest();
                            }
                        }}, 500L);
            }
        }
    }

    /**
     * Called from onConnected. Nothing is registered when the permission is missing and not
     * implicitly granted. In fence mode it registers one fence per listed activity type, each
     * keyed by the ActivityType name and each firing the PendingIntent built in start. Otherwise
     * it has the client request activity updates every 20000 ms, delivered to the controller's
     * activity service.
     */
    public void requestUpdates(Bundle data) {
        if ((!Platform.activityPermissionImplicit) &&
          (!AppHelper.checkPermission(AppHelper.Permission.ACTIVITY_RECOGNITION))) {
            return;
        }
        Application context = AppHelper.getApplication();
        if (Platform.useFences) {
            // The local FenceClient shadows the client field, which this branch does not use.
            FenceClient client = Awareness.getFenceClient(context);
            // pendingIntent is only built in start. The connect happens only after start sets
            // started, and started is set after pendingIntent is built, so it exists here.
            FenceUpdateRequest request =
                new FenceUpdateRequest.Builder().addFence(
                    ActivityType.IN_VEHICLE.name(),
                    DetectedActivityFence.during(DetectedActivity.IN_VEHICLE),
                    pendingIntent).build();
            client.updateFences(request);
            request =
                new FenceUpdateRequest.Builder().addFence(
                    ActivityType.ON_BICYCLE.name(),
                    DetectedActivityFence.during(DetectedActivity.ON_BICYCLE),
                    pendingIntent).build();
            client.updateFences(request);
            request =
                new FenceUpdateRequest.Builder().addFence(
                    ActivityType.ON_FOOT.name(),
                    DetectedActivityFence.during(DetectedActivity.ON_FOOT),
                    pendingIntent).build();
            client.updateFences(request);
            request =
                new FenceUpdateRequest.Builder().addFence(
                    ActivityType.RUNNING.name(),
                    DetectedActivityFence.during(DetectedActivity.RUNNING),
                    pendingIntent).build();
            client.updateFences(request);
            request =
                new FenceUpdateRequest.Builder().addFence(
                    ActivityType.WALKING.name(),
                    DetectedActivityFence.during(DetectedActivity.WALKING),
                    pendingIntent).build();
            client.updateFences(request);
            request =
                new FenceUpdateRequest.Builder().addFence(
                    ActivityType.UNKNOWN.name(),
                    DetectedActivityFence.during(DetectedActivity.UNKNOWN),
                    pendingIntent).build();
            client.updateFences(request);
        } else {
            Intent intent = new Intent(context,
                                       ServiceController.getInstance().
                                       getActivityServiceClass());
            int flags = Platform.mutableIntents ?
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated connects reuse one service
            // PendingIntent.
            PendingIntent pendingIntent =
                PendingIntent.getService(context, 0,
                                         intent, flags);
            ActivityRecognition.ActivityRecognitionApi.
                requestActivityUpdates(client, 20000L, pendingIntent);
        }
    }

    /**
     * Applies snapshot results with force, bypassing the checks in onActivityResult. An active
     * result also stamps lastFenceTime, so isActive in fence mode treats it like a fence event.
     */
    public final OnSuccessListener<DetectedActivityResponse> snapshotListener =
        new OnSuccessListener<DetectedActivityResponse>() {
        @Override
        public void onSuccess(DetectedActivityResponse result) {
            onActivityResult(result.getActivityRecognitionResult(), true);
            if (currentActivity.isActive()) {
                lastFenceTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Last accepted activity, with its confidence below; both are set by onActivityResult.
     */
    public ActivityType currentActivity;
    /**
     * Raw last detection, which onActivityResult uses to require two matching readings.
     */
    public ActivityType previousActivity;
    public int confidence;

    /**
     * Milliseconds of the last result, 0 until one arrives.
     */
    public long lastActivityTime;
    /**
     * Static because onFenceReceived is static; read by isActive in fence mode.
     */
    public static long lastFenceTime;
    public boolean started;
    public GoogleApiClient client;
    public PendingIntent pendingIntent;
}
