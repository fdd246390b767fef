package de.lansavia.clevertanken.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import de.lansavia.clevertanken.R;

/**
 * Notification channels of the app's pushes.
 */
public final class NotificationHelper {

    public static final int KIND_PRICE_ALARM = 1;
    public static final String PRICE_ALARM_CHANNEL = "CHANNEL.ID.PRICE_ALARM";

    private NotificationHelper() {
    }

    /**
     * Makes sure the channel for a notification of the given kind exists before one is posted.
     */
    public static void show(Context context, int kind) {
        if (kind != KIND_PRICE_ALARM || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(PRICE_ALARM_CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(PRICE_ALARM_CHANNEL,
                    context.getString(R.string.price_alarm_notification_title), NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
