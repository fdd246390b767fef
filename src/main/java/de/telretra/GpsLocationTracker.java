/*
 * Produces one location sample per state report and drives local geofencing from the chosen fix.
 * Candidates come from the two LocationTracker sources, the system's last known GPS and network
 * fixes, the state monitor's location and an optional extra fix. chooseLocation picks among them,
 * and buildSample turns the winner into a GpsData record. Permission flags set in start decide
 * which system fixes are read. When no fix is found, updateProviders restarts the listeners, and
 * missedFix lets a second miss in a row end an active geofence. Geofence state lives in
 * activeGeofence and localGeofence, with ServiceController and GeofenceController told of entries
 * and exits.
 */
package de.telretra;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.garrotec.sys.NCmqGPSBroadcast;
import de.telretra.settings.Connection;
import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.GpsData;
import de.ralvenex.data.impl.StateReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GpsLocationTracker extends SampleListenerAdapter {

    /**
     * Set after a report produced no sample and cleared after one that did; stAddSample reads the
     * previous value on the next miss.
     */
    public boolean missedFix = false;
    /**
     * Refreshed by start and cleared by stop; coarseAllowed gates the system network fix,
     * fineAllowed the system GPS fix and GPS listening.
     */
    public boolean coarseAllowed;
    /**
     * Set together with localGeofence when a geofence was entered without background location
     * permission; a later missed fix then tags the override URL with _Local_NoLoc.
     */
    public boolean localGeofenceBackground = false;
    public GeofenceLocation localGeofence;
    public boolean fineAllowed;
    /**
     * Ranks valid candidates by age, then accuracy; recencyComparator ranks fallback candidates by
     * age only.
     */
    public final AccuracyRecencyComparator timeAccuracyComparator = new AccuracyRecencyComparator();
    public final RecencyComparator recencyComparator = new RecencyComparator();
    public final LocationTracker gpsSource = new LocationTracker(LocationTracker.SampleListenerAdapter.GPS);
    public final LocationTracker networkSource = new LocationTracker(LocationTracker.SampleListenerAdapter.NETWORK);
    /**
     * Geofence entered with background location permission; while it is set, checkGeofences only
     * watches for leaving it.
     */
    public GeofenceLocation activeGeofence = null;
    public final FusedLocationProviderClient fusedClient;
    public PendingIntent broadcastIntent;
    public LocationRequest locationRequest;

    public GpsLocationTracker() {
        this.fusedClient = LocationServices.getFusedLocationProviderClient(AppHelper.getApplication());
        // Updates every 30 s, never faster than every 15 s, at high accuracy.
        this.locationRequest = LocationRequest.create().setInterval(30_000).setFastestInterval(15_000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        Intent broadcast = new Intent(AppHelper.getApplication(), NCmqGPSBroadcast.class);
        broadcast.setAction("com.google.android.gms.location.sample.backgroundlocationupdates.LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES");
        // FLAG_MUTABLE is added only when AppState.useMutableFlags is set.
        int flags = AppState.useMutableFlags ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        // With request code 0 and FLAG_UPDATE_CURRENT, repeated constructions resolve to the same
        // broadcast PendingIntent and update it rather than adding another.
        this.broadcastIntent = PendingIntent.getBroadcast(AppHelper.getApplication(), 0, broadcast, flags);
    }

    // Short.MIN_VALUE marks a missing value in the sample.
    public static short bearingOf(Location location) {
        short missing = Short.MIN_VALUE;
        if (!location.hasBearing()) {
            return missing;
        } else {
            float bearing = location.getBearing();
            // An exact 0 bearing is also reported as missing; other values are rounded, e.g. 359.6
            // becomes 360.
            return bearing != 0.0F ? (short) Math.round(bearing) : missing;
        }
    }

    // Speed accuracy in km/h.
    public static short speedAccuracyOf(Location location) {
        short missing = Short.MIN_VALUE;
        if (Build.VERSION.SDK_INT >= 26 && location.hasSpeedAccuracy()) {
            float speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
            // Converted from m/s, e.g. 2.5 m/s × 3.6 = 9 km/h; unlike the other readers, a 0 value
            // is kept.
            return (short) Math.round(speedAccuracy * 3.6F);
        } else {
            return missing;
        }
    }

    public static short accuracyOf(Location location) {
        short missing = Short.MIN_VALUE;
        if (!location.hasAccuracy()) {
            return missing;
        } else {
            float accuracy = location.getAccuracy();
            // A 0 accuracy counts as missing; 4.6 m rounds to 5.
            return accuracy != 0.0F ? (short) Math.round(accuracy) : missing;
        }
    }

    public static short verticalAccuracyOf(Location location) {
        short missing = Short.MIN_VALUE;
        // Vertical accuracy is only read from API 26.
        if (Build.VERSION.SDK_INT < 26) {
            return missing;
        } else if (!location.hasVerticalAccuracy()) {
            return missing;
        } else {
            float verticalAccuracy = location.getVerticalAccuracyMeters();
            // Same rule as accuracyOf: 0 means missing, otherwise metres are rounded.
            return verticalAccuracy != 0.0F ? (short) Math.round(verticalAccuracy) : missing;
        }
    }

    public final Location getCurrentLocation(long timestamp, Location extraLocation) {
        // System last-known fixes are read only when the matching permission flag is set, so a
        // missing permission just drops that candidate.
        Location lastGps = this.fineAllowed ? AppHelper.getLocationManager().getLastKnownLocation("gps") : null;
        Location lastNetwork = this.coarseAllowed ? AppHelper.getLocationManager().getLastKnownLocation("network") : null;
        // Argument order breaks ties: Collections.sort is stable, so among fixes ranked equal the
        // earlier argument wins, starting with the tracker's own GPS fix.
        return this.chooseLocation(timestamp, this.gpsSource.getLastLocation(), this.networkSource.getLastLocation(), lastGps, lastNetwork, SystemStateMonitor.getInstance().getLocation(), extraLocation);
    }

    public final boolean hasLocationPermission() {
        return this.coarseAllowed || this.fineAllowed;
    }

    public void checkGeofences(Location location) {
        List<GeofenceLocation> geofences = ServiceController.getInstance().getGeofences();
        // With no geofences configured nothing changes, even if one is active.
        if (geofences != null && geofences.size() != 0) {
            if (this.activeGeofence != null) {
                // distanceTo gives metres; leaving the active geofence's radius reports an exit
                // sample, clears the override tag and resets the controller.
                if (this.activeGeofence.getLocation().distanceTo(location) > this.activeGeofence.getMaxDistance()) {
                    Log2.logDebug("NCsysStateDevGps", "Stop geofencing " + this.activeGeofence.getId());
                    this.activeGeofence = null;
                    ServiceController.getInstance().clearOverrideUrl();
                    ServiceController.getInstance().scheduleSample(-1L, DeviceConstants.TaskType.GEOFENCE_EXIT);
                    GeofenceController.INSTANCE.resetRunning();
                }
            } else if (GeofenceController.INSTANCE.isJobActive()) {
                if (this.localGeofence.getLocation().distanceTo(location) > this.localGeofence.getMaxDistance()) {
                    ServiceController.getInstance().setOverrideUrl(this.localGeofence.getId() + "_Local_Out");
                } else {
                    ServiceController.getInstance().setOverrideUrl(this.localGeofence.getId() + "_Local");
                }
            } else {
                // Local geofence state and the override tag are reset before a fresh scan.
                this.localGeofenceBackground = false;
                this.localGeofence = null;
                ServiceController.getInstance().clearOverrideUrl();
                Iterator iterator = geofences.iterator();

                // The scan does not stop at a match, so if several unexpired geofences contain the
                // fix, the last one in the list sets the final override tag and stored geofence.
                while (true) {
                    while (iterator.hasNext()) {
                        GeofenceLocation geofence = (GeofenceLocation) iterator.next();
                        // Geofences past their expiration time, compared in epoch milliseconds,
                        // are skipped.
                        if (System.currentTimeMillis() > geofence.getExpirationTime()) {
                            continue;
                        }

                        // A fix exactly on the radius counts as inside.
                        boolean inside = geofence.getLocation().distanceTo(location) <= geofence.getMaxDistance();
                        if (inside) {
                            Log2.logDebug("NCsysStateDevGps", "Enough for Geofencing " + geofence.getId());
                            ServiceController.getInstance().setOverrideUrl(geofence.getId() + "_Local");
                            // With background location the entry is reported and sampling starts;
                            // without it, a timed local run is started instead.
                            if (AppHelper.checkPermission(AppHelper.Permission.ACCESS_BACKGROUND_LOCATION)) {
                                Log2.logDebug("NCsysStateDevGps", "Starting local geofence with background location");
                                ServiceController.getInstance().scheduleSample(-1L, DeviceConstants.TaskType.GEOFENCE_ENTRY);
                                GeofenceController.INSTANCE.startSampling();
                                this.activeGeofence = geofence;
                            } else {
                                Log2.logDebug("NCsysStateDevGps", "Starting local geofence without background location");
                                this.localGeofenceBackground = true;
                                // Example for the duration below: with an activity duration of
                                // 60000 ms and a fix 25 m from the centre of a 100 m geofence, it
                                // is 60000 + round(0.75 × 60000) = 105000 ms; at the edge it falls
                                // to 60000 ms.
                                this.localGeofence = geofence;
                                // The closer to the geofence centre, the longer the tracking runs.
                                GeofenceController.INSTANCE.start(ActivityStateMonitor.getInstance().getActivity(System.currentTimeMillis()).getDurationMs() + Math.round((1.0F - geofence.getLocation().distanceTo(location) / geofence.getMaxDistance()) * ActivityStateMonitor.getInstance().getActivity(System.currentTimeMillis()).getDurationMs()));
                            }
                        }
                    }

                    return;
                }
            }

        }
    }

    @Override
    public void stAddSample(SystemStateMonitor monitor, StateReport report) {
        // Without either permission the report gets no GPS event and no listeners are started.
        if (this.hasLocationPermission()) {
            GpsData sample = this.buildSample(report.getTime());
            if (sample != null) {
                this.missedFix = false;
                monitor.addEvent(report, sample);
            } else {
                if (this.localGeofenceBackground && this.localGeofence != null) {
                    ServiceController.getInstance().setOverrideUrl(this.localGeofence.getId() + "_Local_NoLoc");
                }
                // missedFix still holds the previous report's result here, so a single miss is
                // tolerated and only a second consecutive miss ends the active geofence.
                if (this.activeGeofence != null && GeofenceController.INSTANCE.isJobActive() && this.missedFix) {
                    GeofenceController.INSTANCE.resetRunning();
                    this.activeGeofence = null;
                    ServiceController.getInstance().scheduleSample(-1L, DeviceConstants.TaskType.GEOFENCE_EXIT);
                    ServiceController.getInstance().clearOverrideUrl();
                }
                this.missedFix = true;
                // A miss restarts the location listeners if they have been quiet for too long.
                this.updateProviders(report);
            }

        }
    }

    @Override
    public void stNoSample() {

    }

    @Override
    public void stPrepare() {
        long now = System.currentTimeMillis();
        // Both sources are checked against the same instant before the next sample is built.
        this.gpsSource.stopIfDeadlinePassed(now);
        this.networkSource.stopIfDeadlinePassed(now);
    }

    @Override
    public void start() {
        // Permissions are re-read only while neither is granted; once one is, the other is not
        // checked again until stop clears both.
        if (!this.hasLocationPermission()) {
            this.coarseAllowed = AppHelper.checkPermission(AppHelper.Permission.ACCESS_COARSE_LOCATION);
            this.fineAllowed = AppHelper.checkPermission(AppHelper.Permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void stop() {
        this.coarseAllowed = this.fineAllowed = false;
    }

    // Speed in km/h.
    public static short speedOf(Location location) {
        short missing = Short.MIN_VALUE;
        if (!location.hasSpeed()) {
            return missing;
        } else {
            float speed = location.getSpeed();
            // Unlike bearing, a 0 speed is kept; 10 m/s becomes 36 km/h.
            return (short) Math.round(speed * 3.6f);
        }

    }

    public static short altitudeOf(Location location) {
        double altitude = location.getAltitude();
        // An altitude of exactly 0 is treated as missing; this also covers fixes without altitude,
        // for which getAltitude returns 0.
        if (altitude == 0.0) {
            return Short.MIN_VALUE;
        } else {
            // The narrowing cast keeps only the low 16 bits, so the value is exact only within the
            // short range.
            return (short) (int) Math.round(altitude);
        }
    }

    public static boolean isValidLocation(Location location, long timestamp, boolean checkAccuracy) {
        if (location == null) {
            return false;
        } else {
            // The allowed age is the current activity's duration; with 120000 ms, a fix more than
            // 120 s away from timestamp is rejected, whether it is older or newer.
            long maxAge = ActivityStateMonitor.getInstance().getActivity(timestamp).getDurationMs();
            if (Math.abs(timestamp - location.getTime()) > maxAge) {
                return false;
            } else {
                // Fixes without an accuracy pass; otherwise the radius must be under 1000 m.
                return !checkAccuracy || !location.hasAccuracy() || location.getAccuracy() < 1000.0F;
            }
        }
    }

    private GpsData buildSample(long timestamp){
        try {
            Location location = getCurrentLocation(timestamp, (Location) null);
            if (location == null) {
                return null;
            }
            // The chosen fix is reported to the controller before geofences are checked.
            ServiceController.getInstance().onLocationUpdate(location);
            GpsData.LocationSource source = "gps".equals(location.getProvider()) ? GpsData.LocationSource.GPS : GpsData.LocationSource.NET;
            // Geofences are evaluated only when the store is not ready and the controller allows
            // it.
            if (!ServiceController.getInstance().isStoreReady() && ServiceController.getInstance().isAllowed()) {
                this.checkGeofences(location);
            }
            // AppState.mockLocationApi picks Location.isMock, available from API 31, over the
            // older isFromMockProvider.
            boolean isMock = AppState.mockLocationApi ? location.isMock() : location.isFromMockProvider();
            // Longitude comes before latitude, and both are narrowed to float.
            return new GpsData(source, location.getTime(), (float) location.getLongitude(), (float) location.getLatitude(), altitudeOf(location), speedOf(location), speedAccuracyOf(location), accuracyOf(location), verticalAccuracyOf(location), bearingOf(location), isMock);
        }catch(Throwable t){
            Log2.logError("NCsysStateDevGps",t);
            return null;
        }
    }




    public Location chooseLocation(long timestamp, Location... locations) {
        ArrayList<Location> validLocations = new ArrayList<Location>();
        for (Location location : locations) {
            if (location != null) {
                Log2.logDebug("NCsysStateDevGps", "compareLocation() l " + location);
            }
            // Candidates that are too old or have an accuracy of 1000 m or more are left out of
            // the first choice.
            if (isValidLocation(location, timestamp, true)) {
                validLocations.add(location);
            }
        }
        // The fix closest in time to now ranks first, and accuracy decides only exact age ties, so
        // a 5 s old fix at 50 m beats a 10 s old one at 5 m.
        Collections.sort(validLocations, this.timeAccuracyComparator);
        if (validLocations.isEmpty()) {
            return fallbackLocation(locations);
        } else {
            // The stored current location is cleared whenever a valid fix is chosen; only the
            // fallback path sets it.
            ServiceController.getInstance().setCurrentLocation((Location) null);
            return (Location) validLocations.get(0);
        }

    }

    /**
     * Used when no candidate is valid: each non-null one is considered regardless of age and
     * accuracy, most recent first.
     */
    public final Location fallbackLocation(Location... locations) {
        Log2.logDebug("NCsysStateDevGps", " getLastKnownLocation - No valid location...");
        ArrayList<Location> allLocations = new ArrayList<Location>();
        for (Location location : locations) {
            if (location != null) {
                allLocations.add(location);
            }
        }
        Collections.sort(allLocations, this.recencyComparator);
        return allLocations.isEmpty() ? null : this.resolveLastKnown(allLocations);
    }

    /**
     * Returns the first of the given locations and saves it as the last known location,
     * or null if the saved last known location equals one of them.
     *
     * @param locations locations returned by the location sources
     * @return the first location or null
     */
    public final Location resolveLastKnown(List<Location> locations) {
        if (locations == null) {
            return null;
        } else if (locations.isEmpty()) {
            return null;
        } else {
            Location savedLocation = ServiceController.getInstance().getSavedLocation();
            if (savedLocation != null) {
                Log2.logDebug("NCsysStateDevGps", " checkLastKnownLocation - last known location: " + savedLocation);

                // A match with any candidate, not only the first, makes the result null, so
                // buildSample then reports no sample.
                for (Location location : locations) {
                    if (this.sameLocation(savedLocation, location)) {
                        return null;
                    }
                }

                Log2.logDebug("NCsysStateDevGps", " checkLastKnownLocation - saved one doesn't equal any new location");
            }

            Log2.logDebug("NCsysStateDevGps", " checkLastKnownLocation - setting the new last known location");
            // The most recent candidate is stored as the current location and returned.
            ServiceController.getInstance().setCurrentLocation((Location) locations.get(0));
            return (Location) locations.get(0);
        }
    }

    public void updateProviders(StateReport report) {
        Connection config = ServiceController.getInstance().getConfig();
        // The newer of the two listeners' last updates decides whether either needs restarting.
        long lastUpdate = Math.max(this.gpsSource.getLastUpdateTime(), this.networkSource.getLastUpdateTime());
        // Thresholds are in minutes: with tmGpsNoLoc at 5, GPS restarts once 300000 ms pass
        // without an update while the activity is active, and only with fine permission.
        if (this.fineAllowed && report.getActivityState().isActive() && report.getTime() - lastUpdate > (long) config.tmGpsNoLoc.value * 1000L * 60L) {
            // The run limit is converted from minutes in int arithmetic, e.g. 10 becomes 600000
            // ms.
            this.gpsSource.startListening(30000, config.tmGpsMaxRun.value * 1000 * 60);
        }

        // The network branch depends only on activity and its own tmNetNoLoc threshold.
        if (report.getActivityState().isActive() && report.getTime() - lastUpdate > (long) config.tmNetNoLoc.value * 1000L * 60L) {
            this.networkSource.startListening(30000, config.tmNetMaxRun.value * 1000 * 60);
        }

    }


    public final boolean sameLocation(Location first, Location second) {
        // Exact equality on provider, time, accuracy, latitude and longitude; altitude, speed and
        // bearing are ignored.
        return first.getProvider().equals(second.getProvider()) && first.getTime() == second.getTime() && first.getAccuracy() == second.getAccuracy() && first.getLatitude() == second.getLatitude() && first.getLongitude() == second.getLongitude();
    }

    /**
     * Orders fixes by the gap between their timestamp and now, smallest first, then by accuracy
     * radius, smallest first.
     */
    public static final class AccuracyRecencyComparator implements Comparator<Location> {

        public int compareLocations(Location location, Location location2) {
            long now = System.currentTimeMillis();
            long age = Math.abs(location.getTime() - now);
            long age2 = Math.abs(location2.getTime() - now);
            int byAge = Long.compare(age, age2);
            int byAccuracy = Float.compare(location.getAccuracy(), location2.getAccuracy());
            return byAge == 0 ? byAccuracy : byAge;
        }

        @Override
        public int compare(Location first, Location second) {
            return compareLocations(first, second);
        }
    }

    /**
     * Orders fixes by the gap between their timestamp and now alone, so a fix stamped in the
     * future counts by the same absolute gap.
     */
    public static final class RecencyComparator implements Comparator<Location> {

        public int compareLocations(Location location, Location location2) {
            long now = System.currentTimeMillis();
            long age = Math.abs(location.getTime() - now);
            long age2 = Math.abs(location2.getTime() - now);
            return Long.compare(age, age2);
        }

        @Override
        public int compare(Location first, Location second) {
            return compareLocations(first, second);
        }
    }
}
