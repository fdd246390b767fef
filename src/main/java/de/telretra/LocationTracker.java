package de.telretra;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Listens for location updates of one provider on its own looper thread.
 */
public final class LocationTracker
{

    public enum SampleListenerAdapter
    {
        GPS ("gps"),
        NETWORK ("network");

        public static SampleListenerAdapter[] allValues() {
            return new SampleListenerAdapter[] {
                GPS, NETWORK
            };
        }

        public final String providerName;
        SampleListenerAdapter(String name)
        {
            this.providerName = name;
        }
        public boolean isGps()
        {
            return this == GPS;
        }
    }

    /**
     * Static, so shared by all trackers: while one tracker is locating, the others do not start.
     */
    public static boolean locating;
    public Location lastLocation;
    public long /*Timestamp*/ lastUpdateTime;
    public final SampleListenerAdapter provider;
    public Looper locationLooper;
    public Thread locationThread;
    public long /*Timestamp*/ deadline;

    public LocationTracker(SampleListenerAdapter provider)
    {
        this.provider = provider;
        // Long.MAX_VALUE means no deadline.
        deadline = Long.MAX_VALUE;
    }

    /**
     * Starts listening for the locations specified by {@link #provider} on a new thread. Call {@link #stopListening()} to stop.
     *
     * @param delay waiting time before listening starts
     * @param timeout_ms time after which listening stops on the next location update
     */
    public void startListening(final int delay, final int timeout_ms) {
        if (isRunning())
            return;
        // GPS is not started while AppHelper.isInteractive() is true.
        if (provider.isGps() && AppHelper.isInteractive())
            return;
        final LocationManager locationManager = AppHelper.getLocationManager();
        if (!locationManager.isProviderEnabled(provider.providerName))
            return; // provider disabled
        if (locating)
            return; // another tracker is locating
        // Checked again under the lock, so two callers on this tracker cannot start two threads.
        synchronized (this) {
            if (locationThread != null) {
                return;
            }
            locating = true;
            Log2.logDebug("NCsysHlpLoc", "starting %s", provider);
            // A timeout of 30000 puts the deadline 30 s from now. It is only acted on when a
            // location arrives or stopIfDeadlinePassed is called.
            deadline = System.currentTimeMillis() + timeout_ms;
            locationThread = new Thread("NCsysHlpLoc") {
                @Override
                public void run() {
                    try {
                        Log2.logDebug("NCsysHlpLoc", "waiting %s", provider);
                        FxTools.sleep(delay);
                        // Checked again after the delay, because the state may have changed
                        // meanwhile.
                        if (provider.isGps() && AppHelper.isInteractive()) {
                            return;
                        }
                        listenForLocation();
                    }
                    finally {
                        // Runs on normal end, early return or exception, so the tracker and the
                        // shared flag are always released.
                        locationThread = null;
                        locationLooper = null;
                        locating = false;
                    }
                }
            };
            locationThread.start();
        }
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public boolean isRunning()
    {
        return locationThread != null;
    }

    public void stopListening() {
        // During the start delay there is no looper yet, so this call stops nothing.
        if (locationLooper == null) {
            return;
        }
        // Set even without a fix, so it also marks the stop time.
        lastUpdateTime = System.currentTimeMillis();
        locationLooper.quit();
        locationThread = null;
        locationLooper = null;
        locating = false;
    }

    public boolean stopIfDeadlinePassed(long /*Timestamp*/ now) {
        if (deadline > now) {
            return false;
        }
        stopListening();
        // Reset so later checks return false until the next start.
        deadline = Long.MAX_VALUE;
        return true;
    }

    public final void listenForLocation()
    {
        if (locationLooper != null) {
            locationLooper.quit();
            return; // only one listener at a time
        }
        Log2.logDebug("NCsysHlpLoc", "running %s", provider);
        final long /*Timestamp*/ startTime = System.currentTimeMillis();

        // Each run happens on a fresh thread, so prepare() is called once per thread.
        Looper.prepare();
        final LocationListener locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                Log2.logDebug("NCsysHlpLoc", "Last Loc: %s", location);
                lastLocation = location;
                lastUpdateTime = System.currentTimeMillis();

                Log2.logDebug("NCsysHlpLoc", "update %s", provider);
                // The deadline is only checked when a location arrives. Quitting the looper here
                // ends the loop() below.
                stopIfDeadlinePassed(lastUpdateTime);
            }
        };
        locationLooper = Looper.myLooper();
        // Minimum interval is 10000 ms and minimum distance is 0 m. Callbacks arrive on this
        // thread's looper.
        AppHelper.getLocationManager().requestLocationUpdates(provider.providerName, 10000, 0, locationListener);
        if (AppState.gpsServiceEnabled && !AppHelper.isInteractive()
            && ServiceController.getInstance().isThroughputEnabled())
        {
            NCmqSrvMgr.startService(NCmqSrvMgr.enSrvType.START_GPS_SRV);
        }
        Looper.loop(); //<<blocks thread until listening has stopped>>

        Log2.logDebug("NCsysHlpLoc", "stopping %s", provider);
        // Runs after loop() returns, so updates stop once listening has ended.
        AppHelper.getLocationManager().removeUpdates(locationListener);
    }
}
