/*
 * Reads the last known GPS fix from the platform LocationManager, saves it in the shared
 * FusedLocationProvider store and reports to callbacks. requestLocation gives one callback its own
 * queue and answers it synchronously, before returning. As a LocationListener, onLocationChanged
 * and onProviderDisabled drain pendingCallbacks. timeoutRunnable unregisters the listener and
 * falls back to the last known fix.
 */
package de.lansavia.clevertanken.tools.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.Queue;

import app.settings.FusedLocationProvider;

/**
 * Queries the last known GPS location from the Android location manager.
 */
public class LocationManagerFetcher implements LocationListener {
    private static final String tag = FusedLocationFetcher.class.getSimpleName();

    private final Context context;
    private final Queue<LocationCallback> pendingCallbacks = new LinkedList<>();
    private final LocationManager locationManager;
    private final FusedLocationProvider locationStore;
    private static LocationManagerFetcher instance = null;

    /**
     * Whether a location request is currently running.
     */
    private boolean requestInProgress = false;

    private final Handler timeoutHandler = new Handler();
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            locationManager.removeUpdates(LocationManagerFetcher.this);
            requestInProgress = false;
            // When the fix is null, fetchLastKnownLocation has already sent NO_LOCATION and
            // emptied the queue, so this second dispatch finds nothing. It reaches callbacks only
            // when the manager is null or permission was refused.
            if (!fetchLastKnownLocation(pendingCallbacks)) {
                dispatchError(pendingCallbacks, LocationCallback.LocationError.NO_LOCATION);
            }
        }
    };

    /**
     * Public, so instances can also be made outside getInstance. getSystemService may return null,
     * which fetchLastKnownLocation checks.
     */
    public LocationManagerFetcher(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationStore = FusedLocationProvider.getInstance(context);
    }

    /**
     * Looks up the last known GPS location and notifies all given callbacks.
     *
     * @return true if a location was found
     */
    private boolean fetchLastKnownLocation(final Queue<LocationCallback> callbacks) {
        if (locationManager == null){
            return false;
        }
        try {
            // Only the GPS provider is consulted. This throws SecurityException when permission is
            // missing.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                locationStore.updateLocation(location);
                dispatchLocation(callbacks, location);
                return true;
            } else {
                // Still returns false after notifying the callbacks, so false means no location
                // was found, not that no callback was called. A caller falling back on false may
                // find its callback already received NO_LOCATION.
                dispatchError(callbacks, LocationCallback.LocationError.NO_LOCATION);
            }
        } catch (SecurityException e) {
            // Location permission not granted
        }
        // Reached when the manager is null, when there is no fix, or on SecurityException;
        // callbacks are notified only in the no-fix case.
        return false;
    }

    private boolean hasLocationPermission() {
        return (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private synchronized void dispatchError(final Queue<LocationCallback> callbacks, final LocationCallback.LocationError error) {
        while (callbacks.size() > 0) {
            callbacks.poll().onLocationError(error);
        }
    }

    private synchronized void dispatchLocation(final Queue<LocationCallback> callbacks, Location location) {
        while (callbacks.size() > 0) {
            callbacks.poll().onLocation(location);
        }
    }

    public static LocationManagerFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerFetcher(context);
        }
        return instance;
    }

    /**
     * A fresh queue keeps this request apart from pendingCallbacks, and the answer is known before
     * the method returns. Without permission it returns false and the callback is never called.
     */
    public boolean requestLocation(final LocationCallback locationCallback) {
        Queue callbacks = new LinkedList();
        callbacks.add(locationCallback);
        if (this.hasLocationPermission()) {
            return fetchLastKnownLocation(callbacks);
        }
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Clears the in-progress state and the timeout before dispatching, so the timeout cannot
        // later notify the same callbacks again.
        requestInProgress = false;
        timeoutHandler.removeCallbacks(timeoutRunnable);
        if (location != null) {
            locationStore.updateLocation(location);
            dispatchLocation(pendingCallbacks, location);
        } else {
            dispatchError(pendingCallbacks, LocationCallback.LocationError.NO_LOCATION);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Every waiting callback fails with NO_LOCATION once the provider is switched off.
        requestInProgress = false;
        timeoutHandler.removeCallbacks(timeoutRunnable);
        dispatchError(pendingCallbacks, LocationCallback.LocationError.NO_LOCATION);
    }
}
