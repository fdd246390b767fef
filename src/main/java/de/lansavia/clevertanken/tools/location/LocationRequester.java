package de.lansavia.clevertanken.tools.location;

import android.content.Context;
import android.location.Location;

import java.util.LinkedList;
import java.util.Queue;

import app.log.DebugLog;

import app.settings.FusedLocationProvider;

public class LocationRequester {
    private final static String tag = "a";

    private final Context context;

    private long startTime;

    public LocationRequester(Context context) {
        this.context = context;
    }

    /**
     * Stores each received location and tells the oldest waiting request what happened.
     */
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocation(Location location) {
            logFixDuration();
            // The location is stored before the waiting caller is told.
            FusedLocationProvider.getInstance(context)
                    .updateLocation(location);
            notifySuccess(location);
        }

        @Override
        public void onLocationError(LocationError error) {
            notifyFailure();
        }
    };

    /**
     * Every request adds its callback here so the oldest request is notified first.
     * The timeout queue is polled together with the request queue.
     */
    private final Queue requests = new LinkedList();
    private final Queue timeouts = new LinkedList();

    /**
     * Try to get the user's current location, first try fetching via Google Fused Location.
     * If that does not work, try using the last known location from Android.
     */
    public boolean requestLastLocation(CallbackHolder callbackHolder) {
        DebugLog.logMethodCall(tag, "lastKnownLocation");
        // Each request overwrites startTime, so the logged fix duration counts from the latest
        // request.
        startTime = System.currentTimeMillis();
        // The holder is queued before either fetcher runs, so it is already waiting when a result
        // arrives.
        requests.add(callbackHolder);
        // The fused fetcher is tried first. The location manager is asked only when the fused
        // fetcher returns false.
        boolean ans = (FusedLocationFetcher.getInstance(context).requestLocation(callback));
        if (!ans) {
            ans = LocationManagerFetcher.getInstance(context).requestLocation(callback);
        }
        if (!ans) {
            requests.remove(callbackHolder);
        }
        return ans;
    }

    private void notifySuccess(Location location) {
        timeouts.poll();
        // The oldest holder gets this result. A null from an empty queue is ignored.
        CallbackHolder callbackHolder = (CallbackHolder) requests.poll();
        if (callbackHolder != null) {
            CallbackHolder.getCallback(callbackHolder)
                    .onLocation(location);
        }
    }

    private void notifyFailure() {
        timeouts.poll();
        CallbackHolder callbackHolder = (CallbackHolder) requests.poll();
        if (callbackHolder != null) {
            // Every fetcher error reaches the caller as NO_LOCATION.
            CallbackHolder.getCallback(callbackHolder).onLocationError(LocationCallback.LocationError.NO_LOCATION);
        }
    }

    private void logFixDuration() {
        long now = System.currentTimeMillis();
        DebugLog.debug(tag, "time needed for location fix: "+(now-startTime));
    }

    /**
     * Wraps the caller's callback. Only getCallback reads it, from inside this package.
     */
    public static class CallbackHolder {
        private final LocationCallback callback;

        public CallbackHolder(LocationCallback callback) {
            this.callback = callback;
        }

        static LocationCallback getCallback(CallbackHolder holder) {
            return holder.callback;
        }
    }
}
