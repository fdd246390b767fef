package de.telretra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on, off and unlock broadcasts, recorded by the screen-time tracker.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final long now = System.currentTimeMillis();
        final String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            ScreenTimeTracker.INSTANCE.recordScreenOff(now);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            ScreenTimeTracker.INSTANCE.recordScreenOn(now);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            ScreenTimeTracker.INSTANCE.recordInteractive(now);
        }
    }
}
