package lib.sdk.core.internal.init;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import co.cydaza.sdk.modules.services.HeartbeatAlarmReceiver;

import java.util.concurrent.TimeUnit;

/**
 * The SDK's repeating heartbeat alarm, every "pref_heartbeat_interval" seconds (default one hour).
 */
public class JobScheduler {
    private final Context context;
    private final TermsComponent preferences;

    public JobScheduler(Context context, TermsComponent preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    private PendingIntent heartbeat() {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, HeartbeatAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void scheduleAll() {
        long interval = TimeUnit.SECONDS.toMillis(preferences.store.getInt("pref_heartbeat_interval", 3600, 60, Integer.MAX_VALUE));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, heartbeat());
    }

    public void cancelAll() {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(heartbeat());
    }
}
