/*
 * Forwards notification broadcasts. An add action starts MirrorLinkNotificationService with the
 * broadcast's extras nested as one bundle under "extra.data". A remove action cancels the system
 * notification whose id is in "extra.id".
 */
package de.lansavia.clevertanken.mirrorlink.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.DebugLog;
import de.lansavia.clevertanken.mirrorlink.service.MirrorLinkNotificationService;

/**
 * BroadcastReceiver to receive notification triggers and pass it to
 * {@link MirrorLinkNotificationService}.
 */
public class NotificationRequestReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationRequestReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug(TAG, "onReceive()");
        // A null intent or any other action falls through both branches and is ignored.
        if (intent != null && "ag.lansavia.clevertanken.mirrorlink.NotificationRequest.add".equals(intent.getAction())) {
                DebugLog.debug(TAG, "action = " + intent.getAction());
                Intent serviceIntent = new Intent(context, MirrorLinkNotificationService.class);
                // The service acts only when this nested bundle is non-null. An add broadcast
                // without extras starts the service, which then returns START_NOT_STICKY and does
                // nothing.
                serviceIntent.putExtra("extra.data", intent.getExtras());
                context.startService(serviceIntent);
        } else if (intent != null && "ag.lansavia.clevertanken.mirrorlink.NotificationRequest.remove".equals(intent.getAction())) {
            // If "extra.id" is missing, getIntExtra falls back to 0, so notification id 0 is
            // cancelled.
            DebugLog.debug(TAG, "action = " + intent.getAction());
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("extra.id", 0));
        }
    }
}
