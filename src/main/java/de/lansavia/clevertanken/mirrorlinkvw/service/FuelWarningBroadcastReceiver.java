/*
 * Receives the repeating alarm set by FuelWarningService.scheduleService2 and starts
 * FuelWarningService for the fuel type named in the alarm's extras.
 */
package de.lansavia.clevertanken.mirrorlinkvw.service;

import app.log.DebugLog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.lansavia.clevertanken.mirrorlinkvw.FuelType;

public class FuelWarningBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = FuelWarningBroadcastReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug(TAG, "onReceive()");
        String fuelType = intent.getStringExtra(FuelWarningService.EXTRA_FUEL_WARNING_FUEL_TYPE);

        // valueOf throws if the extra is missing or names no FuelType constant.
        FuelWarningService.startFuelWarning(context, FuelType.valueOf(fuelType));
    }
}
