/*
 * Fetches the device location through the Google Play services fused provider for queued
 * callbacks, and saves each location found in the shared FusedLocationProvider store.
 * requestLocation checks that Play services is available and that location permission is granted,
 * then queues the callback and starts an asynchronous last-location query. The query's success or
 * failure listener then drains that queue, so every waiting callback receives either the location
 * or an error. fusedCallback and timeoutRunnable serve pendingCallbacks: each stops the timeout or
 * the updates and falls back to the last location. One instance is kept, created from the first
 * context passed to getInstance.
 */
package de.lansavia.clevertanken.tools.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.LinkedList;
import java.util.Queue;

import app.settings.FusedLocationProvider;

public class FusedLocationFetcher {
    /**
     * Created on the first getInstance call; the context passed then is kept for the life of the
     * instance.
     */
    private static FusedLocationFetcher instance;
    private final Context context;
    /**
     * Queue drained by fusedCallback and timeoutRunnable, separate from the queue requestLocation
     * fills.
     */
    private final Queue<LocationCallback> pendingCallbacks = new LinkedList<>();
    private final LocationRequest locationRequest;
    private Location lastLocation;
    private FusedLocationProvider locationStore;


    /**
     * Whether a location request is currently running.
     */
    private boolean requestInProgress = false;
    /**
     * Every requestLocation call adds its callback here and starts its own query on this shared
     * queue. The first query to finish serves all callbacks queued so far. Example: if A and B are
     * queued before any result arrives, the first success listener calls onLocation on both, and
     * the second finds the queue empty and does nothing.
     */
    private final Queue<LocationCallback> pendingRequests = new LinkedList<>();

    /**
     * Receives updates from the fused location provider.
     */
    private com.google.android.gms.location.LocationCallback fusedCallback = new com.google.android.gms.location.LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            // When the provider reports that no location can be had, the timeout is cancelled,
            // waiting callbacks fall back to the last cached location, and this callback
            // unregisters itself.
            if (!locationAvailability.isLocationAvailable()) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                requestInProgress = false;
                fetchLastLocation(pendingCallbacks);
                LocationServices.getFusedLocationProviderClient(context)
                        .removeLocationUpdates(this);
            }
        }
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Cancelling the timeout first keeps timeoutRunnable from later running a second
            // last-location query for callbacks this result already served.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            requestInProgress = false;
            Location location = locationResult.getLastLocation();
            if (location != null) {
                locationStore.updateLocation(location);
                dispatchLocation(pendingCallbacks, location);
            } else {
                dispatchError(pendingCallbacks, LocationCallback.LocationError.NO_LOCATION);
            }
            // Unregisters after a single result, in line with setNumUpdates(1) in the request.
            LocationServices.getFusedLocationProviderClient(context)
                    .removeLocationUpdates(this);
        }
    };

    /**
     * A Handler built with no arguments binds to the looper of the constructing thread, so
     * getInstance must first run on a thread that has a Looper.
     */
    private final Handler timeoutHandler = new Handler();
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestInProgress = false;
            LocationServices.getFusedLocationProviderClient(context)
                    .removeLocationUpdates(fusedCallback);
            fetchLastLocation(pendingCallbacks);
        }
    };

    private FusedLocationFetcher(Context context) {
        this.context = context;
        locationStore = FusedLocationProvider.getInstance(context);

        // Asks for one high-accuracy update, with a 1000 ms interval and 200 ms as the fastest
        // interval.
        locationRequest = LocationRequest.create()
                .setNumUpdates(1)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(200);
    }

    /**
     * Asks the fused location provider for the last location and notifies all given callbacks.
     *
     * @return false if the location permission is missing
     */
    private synchronized boolean fetchLastLocation(final Queue<LocationCallback> callbacks) {
        // getLastLocation returns a Task and the listeners run later, so true only means the query
        // started, not that a location was found. A missing permission surfaces here as a
        // SecurityException.
        try {
            LocationServices.getFusedLocationProviderClient(context)
                    .getLastLocation()
                    .addOnSuccessListener(
                            new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // The result is null when the provider has no cached fix; the
                                    // callbacks then get NO_LOCATION instead of a location.
                                    if (location != null) {
                                        locationStore.updateLocation(location);
                                        dispatchLocation(callbacks, location);
                                    } else {
                                        dispatchError(callbacks, LocationCallback.LocationError.NO_LOCATION);
                                    }
                                }
                            }
                    )
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // A failed task reports CANNOT_START_LOCATION_UPDATES rather
                                    // than NO_LOCATION, so callers can tell a provider failure
                                    // from a missing fix.
                                    dispatchError(callbacks, LocationCallback.LocationError.CANNOT_START_LOCATION_UPDATES);
                                }
                            }
                    );
            return true;
        } catch (SecurityException e) {
            // Location permission not granted
            return false;
        }
    }

    /**
     * Needs both fine and coarse permissions; if only coarse is granted, the result is false.
     */
    private boolean hasLocationPermission() {
        return (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Each callback is polled before it is notified, so each is called once and the queue is empty
     * afterwards.
     */
    private synchronized void dispatchError(final Queue<LocationCallback> callbacks, final LocationCallback.LocationError error) {
        while (callbacks.size() > 0) {
            callbacks.poll().onLocationError(error);
        }
    }

    /**
     * Records the location in lastLocation before the queue is drained.
     */
    private synchronized void dispatchLocation(final Queue<LocationCallback> callbacks, Location location) {
        lastLocation = location;
        while (callbacks.size() > 0) {
            callbacks.poll().onLocation(location);
        }
    }

    public static FusedLocationFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new FusedLocationFetcher(context);
        }
        return instance;
    }

    /**
     * Returns false without queuing the callback when Play services is unavailable or permission
     * is missing, which lets a caller try another source.
     */
    public boolean requestLocation(final LocationCallback locationCallback) {
        if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            if (hasLocationPermission()) {
                pendingRequests.add(locationCallback);
                return fetchLastLocation(pendingRequests);
            }
        }
        return false;
    }
}
