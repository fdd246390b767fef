/*
 * Posts a DeviceStateEvent built with false on the event bus for each broadcast, the counterpart
 * of the boot receiver's true. Exceptions are not caught here and propagate out of onReceive.
 */
package co.cydaza.sdk.modules.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.common.DeviceStateEvent;
import co.cydaza.sdk.common.EventBus;
import co.cydaza.sdk.tools.logger.Logger;

/**
 * Posts a device state event when the device shuts down.
 */
public class ShutdownReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("ShutdownReceiver", "onReceive(...)");
		EventBus.getInstance().post(new DeviceStateEvent(false));
	}
}
