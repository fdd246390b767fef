/*
 * Posts a new HeartbeatEvent on the event bus each time the broadcast is received, and reads
 * nothing from the intent. Any throwable from logging or posting is caught and logged instead of
 * leaving onReceive.
 */
package co.cydaza.sdk.modules.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.common.EventBus;
import co.cydaza.sdk.common.HeartbeatEvent;
import co.cydaza.sdk.tools.logger.Logger;

/**
 * Posts a heartbeat event when the alarm fires.
 */
public class HeartbeatAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.d("HeartbeatAlarmReceiver", "onReceive(...)");

            EventBus.getInstance().post(new HeartbeatEvent());
        } catch (Throwable ex) {
            Logger.e(ex);
        }
    }
}
