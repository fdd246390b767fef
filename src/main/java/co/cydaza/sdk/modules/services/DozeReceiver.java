/*
 * Posts a new DozeEvent on the event bus for each broadcast received. No try/catch surrounds these
 * calls, so an exception from logging or posting propagates out of onReceive.
 */
package co.cydaza.sdk.modules.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.common.DozeEvent;
import co.cydaza.sdk.common.EventBus;
import co.cydaza.sdk.tools.logger.Logger;

/**
 * Posts a doze event when the broadcast is received.
 */
public class DozeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("DozeReceiver", "onReceive(...)");
		EventBus.getInstance().post(new DozeEvent());
	}
}
