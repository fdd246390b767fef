/*
 * Turns each received broadcast into a DeviceStateEvent built with true and posts it on the event
 * bus; any throwable is caught and logged rather than leaving onReceive.
 */
package co.cydaza.sdk.modules.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.common.DeviceStateEvent;
import co.cydaza.sdk.common.EventBus;
import co.cydaza.sdk.tools.logger.Logger;

/**
 * Receives the boot broadcast and posts a device state event.
 */
public class BootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Logger.d("BootReceiver", "onReceive(...)");
			EventBus.getInstance().post(new DeviceStateEvent(true));
		} catch (Throwable ex) {
			Logger.e(ex);
		}
	}
}
