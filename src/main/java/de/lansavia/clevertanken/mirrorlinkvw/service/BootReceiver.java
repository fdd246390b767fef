/*
 * Re-creates the fuel warning alarm after the device has booted. It reads the fuel type from
 * AppPreferences and the stored interval, falling back to 15 minutes, and always schedules in
 * non-debug mode. FuelWarningService.scheduleService2 calls enable and disable to switch this
 * receiver's manifest component on or off, so boot broadcasts are handled only while the warning
 * is turned on.
 */
package de.lansavia.clevertanken.mirrorlinkvw.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import de.lansavia.clevertanken.mirrorlinkvw.FuelType;
import de.lansavia.clevertanken.mirrorlinkvw.util.AppPreferences;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            FuelType fuelType = AppPreferences.getFuelType(context);
            SharedPreferences prefs = context.getSharedPreferences("mirrorlink_vw", Context.MODE_PRIVATE);
            // scheduleService2 checks again whether the warning is enabled, and if it is not, it
            // cancels the alarm and disables this receiver.
            FuelWarningService.scheduleService2(context, fuelType, prefs.getLong(FuelWarningService.PREFERENCE_FUEL_WARNING_INTERVAL, FuelWarningService.FUEL_WARNING_INTERVAL), false);
        }
    }

    public static void enable(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disable(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
