package de.garrotec.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;

import de.telretra.ActivityStateMonitor;

/**
 * Receives the activity-recognition updates the activity monitor requested.
 */
public class NCmqActivityBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityStateMonitor.getInstance().onActivityResult(ActivityRecognitionResult.extractResult(intent), false);
        } else {
            ActivityStateMonitor.onFenceReceived(intent);
        }
    }
}
