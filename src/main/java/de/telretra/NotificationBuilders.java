package de.telretra;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {

    /**
     * the NotificationBuilder
     * @param context the Context
     * @param serviceId the notification channel id
     * @return a NotificationBuilder
     */
    public static Notification.Builder newBuilder(Context context, String serviceId) {
        // This two-argument constructor exists from API 26 on, and serviceId is used as the
        // channel id.
        return new Notification.Builder(context, serviceId);
    }
}
