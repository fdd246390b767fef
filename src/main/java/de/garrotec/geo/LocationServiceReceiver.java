package de.garrotec.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import de.ralvenex.data.impl.DeviceConstants;
import de.telretra.GeofenceController;
import de.telretra.ServiceController;

/**
 * Receives geofence transitions: entering a fence names the samples after it and starts the
 * fence's sampling run, leaving it clears the name; each transition is sampled.
 */
public class LocationServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError() || !ServiceController.hasInstance()) return;
        final ServiceController sc = ServiceController.getInstance();
        final int transition = event.getGeofenceTransition();
        final String id = event.getTriggeringGeofences() == null || event.getTriggeringGeofences().isEmpty()
                ? null : event.getTriggeringGeofences().get(0).getRequestId();
        final long now = System.currentTimeMillis();
        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            sc.setOverrideUrl(id);
            sc.scheduleSample(now, transition == Geofence.GEOFENCE_TRANSITION_ENTER
                    ? DeviceConstants.TaskType.GEOFENCE_ENTRY : DeviceConstants.TaskType.GEOFENCE_DWELL);
            GeofenceController.INSTANCE.startSampling();
        } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            sc.scheduleSample(now, DeviceConstants.TaskType.GEOFENCE_EXIT);
            sc.clearOverrideUrl();
        }
    }
}
