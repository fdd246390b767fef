/*
 * Turns a manager state into notifications. Fueling puts the service in the foreground under the
 * given id. Finished and failed states leave the foreground and post an auto-cancelling notice
 * under id + 100, and Idle removes the notification. Any other state leaves all notifications as
 * they are. A separate offline notice with id -10 appears only while the app is not ready during
 * Fueling.
 */
package de.lansavia.clevertanken.cleverpay.tools;

import payment.AlertStrings;
import payment.DrawableIds;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.resid.ColorIds;
import app.resid.StringIds;

public abstract class FuelingNotifications {
    /**
     * Channel name resource that FuelingService uses when creating "fueling-channel".
     */
    public static final int channelNameResId = AlertStrings.cleverpay_fueling_channel_name;

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        notificationManager.cancel(notificationId);
    }

    public static void showFuelingNotification(Service service, int notificationId, FuelingManager.State status, boolean appReady) {      
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        
        // stopForeground(false) alone would keep the notification, so it is cancelled explicitly.
        if (status == FuelingManager.State.Idle) {
            notificationManager.cancel(notificationId);
            service.stopForeground(false);
            return;
        }

        // The cast fails for app icons that are not bitmaps, such as adaptive icons, and the
        // lookup can throw. Either way the large icon stays null.
        BitmapDrawable appIcon = null;
        try {
            appIcon = (BitmapDrawable) service.getPackageManager().getApplicationIcon(service.getPackageName());
        } catch(Exception e) {
            // the large icon is optional
        }
        
        final String title;
        final String text;
        
        // States without a case, including StartFueling, Cancelled, Error, Timeout and every setup
        // state, return before any notification is touched, the offline one included.
        switch (status) {
            case Fueling:
                title = service.getString(AlertStrings.cleverpay_refueling_in_progress_notification_title);
                text = service.getString(AlertStrings.cleverpay_refueling_in_progress_notification_text);
                break;
            case FuelingFinished:
                title = service.getString(AlertStrings.cleverpay_refueling_in_progress_notification_title);
                text = service.getString(AlertStrings.cleverpay_refueling_finished_notification_text);
                break;
            case REFUELING_NOT_POSSIBLE:
                title = service.getString(AlertStrings.cleverpay_error_refueling_not_possible_notification_title);
                text = service.getString(AlertStrings.cleverpay_error_refueling_not_possible_notification_text);
                break;
            case PUMP_NOT_AVAILABLE:
                title = service.getString(AlertStrings.cleverpay_error_pump_not_available_notification_title);
                text = service.getString(AlertStrings.cleverpay_error_pump_not_available_notification_text);
                break;
            case PRE_AUTHORIZATION_FAILED:
                title = service.getString(AlertStrings.cleverpay_error_preauthorization_failed_notification_title);
                text = service.getString(AlertStrings.cleverpay_error_preauthorization_failed_notification_text);
                break;
            case REFUELING_FAILED:
                title = service.getString(AlertStrings.cleverpay_error_failed_notification_title);
                text = service.getString(AlertStrings.cleverpay_error_failed_notification_text);
                break;

            default:
                return;
        }
        
        // Fueling is ongoing and cannot be swiped away; end-state notices are not ongoing and
        // vanish when tapped. setOnlyAlertOnce stops repeated updates of one id from alerting
        // again. Priority -1 is NotificationCompat's low priority, used before API 26.
        NotificationCompat.Builder foregroundBuilder = new NotificationCompat.Builder(service, "fueling-channel")
                                                               .setSmallIcon(DrawableIds.ic_notification_fueling)
                                                               .setColor(ContextCompat.getColor(service, ColorIds.notification_color))
                                                               .setColorized(true)
                                                               .setLargeIcon(appIcon != null ? appIcon.getBitmap() : null)
                                                               .setOngoing(!status.isEndState())
                                                               .setAutoCancel(status.isEndState())
                                                               .setWhen(System.currentTimeMillis())
                                                               .setContentTitle(title)
                                                               .setContentText(text)
                                                               .setOnlyAlertOnce(true)
                                                               .setPriority(-1)
                                                               .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        // Every state reaching this point except Fueling is an end state.
        boolean isError = status.isEndState();
        if (status.isSetupState() || status.isEndState()) {
            // outside of an active fueling the service no longer runs in the foreground
            service.stopForeground(false);
            // End notices use a second id, so cancelling the foreground notification does not
            // remove them. Example: fuel object 4711 drops notice 4711 and posts the result as
            // 4811.
            if (isError) {
                notificationManager.cancel(notificationId);
                notificationManager.notify(notificationId + 100, foregroundBuilder.build());
            } else {
                notificationManager.notify(notificationId, foregroundBuilder.build());
            }
        } else {
            // Reusing the same id updates the single foreground notification on each call.
            service.startForeground(notificationId, foregroundBuilder.build() );
        }
      
        // The offline notice has a fixed id of -10, separate from the fuel object id. It is
        // cancelled once the app is ready or the state is no longer active.
        if (!appReady && !status.isEndState() && !status.isSetupState()) {
            notificationManager.notify(-10, new NotificationCompat.Builder(service, "fueling-channel")
                    .setSmallIcon(DrawableIds.ic_notification_offline)
                    .setColor(ContextCompat.getColor(service, ColorIds.notification_color))
                    .setColorized(true)
                    .setLargeIcon(appIcon != null ? appIcon.getBitmap() : null)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setContentTitle(service.getString(StringIds.offline_notification_title))
                    .setContentText(service.getString(AlertStrings.cleverpay_refueling_offline_notification_text))
                    .setPriority(0)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(service.getString(AlertStrings.cleverpay_refueling_offline_notification_text)))
                    .build());
        } else {
            notificationManager.cancel(-10);
        }
    }
}
