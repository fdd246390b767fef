package de.telretra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.ralvenex.data.impl.DeviceConstants;

/**
 * A finished Wi-Fi scan is sampled, so the neighbour list is written while it is fresh.
 */
public class WifiScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ServiceController.hasInstance() && ServiceController.getInstance().isActive()) {
            ServiceController.getInstance().scheduleSample(System.currentTimeMillis(), DeviceConstants.TaskType.WIFI_SCAN);
        }
    }
}
