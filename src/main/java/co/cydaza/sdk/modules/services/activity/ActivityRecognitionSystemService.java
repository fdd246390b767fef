/*
 * Runs as an IntentService that pulls the Google Play services activity recognition result out of
 * each delivered intent. It posts the most probable activity and the list of probable activities
 * together in an ActivityDetectedEvent, but only when both are present and the list is non-empty.
 * A null intent or a missing result is logged and dropped. A null activity or an empty list is
 * dropped silently. Any throwable is caught and logged.
 */
package co.cydaza.sdk.modules.services.activity;

import android.app.IntentService;
import android.content.Intent;

import co.cydaza.sdk.common.ActivityEvents;
import co.cydaza.sdk.common.EventBus;
import co.cydaza.sdk.tools.logger.Logger;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.List;

/**
 * Activity Recognition System service to receive status about activity changes.
 * <p>
 * The result is posted to the event bus.
 */
public class ActivityRecognitionSystemService extends IntentService {

    /**
     * Default constructor required for system services
     */
    @SuppressWarnings("unused")
    public ActivityRecognitionSystemService() {
        super("ActivityRecognitionSystemService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent == null) {
                Logger.e("ActivityRecognitionSystemService", "Received a null intent");
                return;
            }
            Logger.intent(3, "ActivityRecognitionSystemService", "onHandleIntent()", intent);

            // extractResult returns null when the intent carries no recognition result, which the
            // next check handles.
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

            if (result == null) {
                Logger.d("ActivityRecognitionSystemService", "Empty ActivityRecognitionResult");
                return;
            }

            List<DetectedActivity> detectedActivities = result.getProbableActivities();
            DetectedActivity detectedActivity = result.getMostProbableActivity();

            // All three conditions must pass, so the posted event never carries a null activity or
            // a null or empty list.
            if (detectedActivity == null || detectedActivities == null || detectedActivities.isEmpty()) {
                return;
            }

            EventBus.getInstance().post(new ActivityEvents.ActivityDetectedEvent(detectedActivity, detectedActivities));
            Logger.i("ActivityRecognitionSystemService", String.format("The most trusted activity is %s", detectedActivity.toString()));
        } catch (Throwable ex) {
            Logger.e(ex);
        }
    }
}
