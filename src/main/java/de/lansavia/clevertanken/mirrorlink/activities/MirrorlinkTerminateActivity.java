package de.lansavia.clevertanken.mirrorlink.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ends the in-car app as the head unit's TERMINATE does: it hands the TERMINATE action to
 * MirrorlinkActivity, which leaves to the home screen.
 */
public class MirrorlinkTerminateActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MirrorlinkTerminateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MirrorlinkActivity.class).setAction("com.mirrorlink.android.app.TERMINATE")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
