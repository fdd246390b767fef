/*
 * IntentService that checks each delivered intent for an activity-recognition result. If one is
 * present, it extracts the result and passes it to the ActivityStateMonitor singleton with false
 * as the second argument. Intents without a result are ignored.
 */
package de.telretra;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;

/**
 * reicht Activity-Recognition-Ergebnisse an den ActivityStateMonitor weiter
 */
public class NCmqSrvDevAct extends IntentService {

    private static final String TAG = "NCmqSrvDevAct";


    public NCmqSrvDevAct() {
        // The tag is passed to IntentService as the name of its worker thread.
        super(TAG);
    }


    @Override
    public void onHandleIntent(Intent intent) {
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            ActivityStateMonitor.getInstance().onActivityResult(result, false);
        }
    }
}
