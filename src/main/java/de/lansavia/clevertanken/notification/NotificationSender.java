package de.lansavia.clevertanken.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirrorlink.android.commonapi.INotificationManager;

import java.util.ArrayList;
import java.util.List;

import app.log.DebugLog;

/**
 * Shows a notification request on the head unit, or on the phone when the head unit did not enable
 * notifications in time, and reports the outcome to the requester.
 */
public class NotificationSender {

    private static final String TAG = NotificationSender.class.getSimpleName();
    private static final String CHANNEL_ID = "mirrorlink";

    /** A button of a notification, read from a request's extras "prefix.id|title|action|icon". */
    public static class NotificationAction {
        public final String id;
        public final String title;
        public final int action;
        public final int icon;

        NotificationAction(String id, String title, int action, int icon) {
            this.id = id;
            this.title = title;
            this.action = action;
            this.icon = icon;
        }

        /** The action under the prefix, or null if the request has none. */
        public static NotificationAction fromBundle(Bundle bundle, String prefix) {
            if (bundle == null || !bundle.containsKey(prefix + ".id")) {
                return null;
            }
            return new NotificationAction(bundle.getString(prefix + ".id"), bundle.getString(prefix + ".title"),
                    bundle.getInt(prefix + ".action"), bundle.getInt(prefix + ".icon"));
        }

        Bundle toBundle() {
            Bundle b = new Bundle();
            b.putInt("ACTION_ID", action);
            b.putString("ACTION_NAME", title);
            return b;
        }
    }

    private final Context context;
    private final INotificationManager notificationManager;

    public NotificationSender(Context context, INotificationManager notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
    }

    /**
     * Shows the notification on the head unit; after a timeout (or without a head unit) on the
     * phone, under the request id. contentIntent, if given, opens from the phone notification.
     */
    public void showNotification(int requestId, boolean timeOut, String title, String message, int icon,
                                 NotificationAction positive, NotificationAction negative, Intent contentIntent) {
        boolean success = false;
        if (!timeOut && notificationManager != null) {
            List<Bundle> actions = new ArrayList<>();
            if (positive != null) {
                actions.add(positive.toBundle());
            }
            if (negative != null) {
                actions.add(negative.toBundle());
            }
            Uri iconUri = icon == 0 ? null : new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName()).appendPath(String.valueOf(icon)).build();
            try {
                success = notificationManager.sendClientNotification(title, message, iconUri, actions) >= 0;
            } catch (RemoteException e) {
                DebugLog.error(TAG, "head unit notification failed: " + e.getMessage());
            }
        } else {
            NotificationManager phone = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                phone.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(title).setContentText(message).setAutoCancel(true)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info);
            if (contentIntent != null) {
                builder.setContentIntent(android.app.PendingIntent.getActivity(context, requestId, contentIntent,
                        android.app.PendingIntent.FLAG_IMMUTABLE));
            }
            phone.notify(requestId, builder.build());
            success = true;
        }
        updateRequestState(context, requestId, success);
    }

    /** Tells the requester (by local broadcast) whether its notification was shown. */
    public static void updateRequestState(Context context, int requestId, boolean success) {
        Intent intent = new Intent("de.lansavia.clevertanken.mirrorlink.notification.sent");
        intent.putExtra("extra.request.id", requestId);
        intent.putExtra("extra.success", success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
