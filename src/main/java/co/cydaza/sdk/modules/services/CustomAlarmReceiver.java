/*
 * Only logs that a broadcast arrived: it posts no event and reads nothing from the intent, and a
 * throwable from logging is caught.
 */
package co.cydaza.sdk.modules.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.tools.logger.Logger;

/**
 * Logs received alarm broadcasts.
 */
public class CustomAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Logger.d("CustomAlarmReceiver", "onReceive(...)");
		} catch (Throwable ex) {
			Logger.e(ex);
		}
	}
}
