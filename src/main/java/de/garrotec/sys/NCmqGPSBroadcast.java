package de.garrotec.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

import de.telretra.ServiceController;

/**
 * Receives the fused location updates the location sampler requested and hands the last fix to the
 * controller.
 */
public class NCmqGPSBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LocationResult.hasResult(intent) || !ServiceController.hasInstance()) return;
        final Location location = LocationResult.extractResult(intent).getLastLocation();
        if (location != null) ServiceController.getInstance().onLocationUpdate(location);
    }
}
