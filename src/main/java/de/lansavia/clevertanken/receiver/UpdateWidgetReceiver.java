/*
 * Handles the widget alarm broadcast by asking CleverTankenWidget for an update, and stops the
 * alarm when that update request returns false.
 */
package de.lansavia.clevertanken.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.lansavia.clevertanken.widgets.CleverTankenWidget;

public class UpdateWidgetReceiver extends BroadcastReceiver {

    private void refreshWidget(Context context, boolean shouldNotify) {
        // Only a false result from requestUpdate leads to stopAlarm; a true result leaves the
        // alarm running.
        if (!CleverTankenWidget.requestUpdate(context)) {
            CleverTankenWidget.stopAlarm(context);
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // A null intent, or any action other than the widget alarm update, does nothing.
        if (intent != null) {
            boolean shouldNotify = false;
            if (intent.getBooleanExtra("extra.notify", false)) {
                shouldNotify = true;
            }
            if ("android.appwidget.action.APPWIDGET_ALARM_UPDATE".equals(intent.getAction())) {
                refreshWidget(context, shouldNotify);
            }
        }
    }
}
