/*
 * Receives push intents and lets the Cydaza SDK claim its own messages. Any remaining intent that
 * carries a "message" or "msg" text becomes a price-alarm notification, which opens
 * CleverTankenActivity when tapped. Intents with neither extra produce nothing.
 */
package de.lansavia.clevertanken.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import co.cydaza.sdk.CydazaSdk;

import com.google.firebase.messaging.RemoteMessage;

import de.lansavia.clevertanken.CleverTankenActivity;
import de.lansavia.clevertanken.R;
import app.log.DebugLog;
import de.lansavia.clevertanken.tools.NotificationHelper;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();

    public GcmBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Messages the Cydaza SDK accepts are consumed here and never shown as notifications.
        DebugLog.debug(TAG, "intent action: " + intent.getAction());

        if (CydazaSdk.handleMessage(new RemoteMessage(intent.getExtras())))
        {
            DebugLog.info(TAG, "Cydaza Push Notification - ignoring");
            return;
        }

        String message = intent.getStringExtra("message");
        String msg = intent.getStringExtra("msg");

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // TextUtils.isEmpty treats a missing extra (null) like an empty string, so if both extras
        // are absent or blank, no notification is built.
        if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(msg)) {
            NotificationManager notification_manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // "message" takes precedence over "msg" whenever it is non-empty.
            String text = !TextUtils.isEmpty(message) ? message : msg;
            // The second setStyle call replaces the first, so the expanded view shows the full
            // text that the collapsed line may cut off. Auto-cancel removes the notification once
            // it is tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.PRICE_ALARM_CHANNEL)
                    .setSmallIcon(R.drawable.ct_icon)
                    .setStyle(new NotificationCompat.BigTextStyle()) // new empty style for expandable info
                    .setContentTitle(context.getString(R.string.price_alarm_notification_title))
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text)) // how expandable info should look like
                    .setSound(notificationSound)
                    .setAutoCancel(true);

            Intent activity_intent = new Intent(context, CleverTankenActivity.class);
            activity_intent.putExtra("extra_start_on_favorite_list", true);
            // Request code 0 and fixed extras mean each tap delivers the same intent.
            // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later require for
            // PendingIntents.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activity_intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);

            NotificationHelper.show(context, 1);

            // A fixed ID means a new alarm replaces any earlier one still showing instead of
            // stacking beside it.
            int notification_id = 1011;
            notification_manager.notify(notification_id, builder.build());
        }
    }
}
