package app.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.log.DebugLog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import de.lansavia.clevertanken.backend.ILocationProvider;

import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;

/**
 * Keeps one cached best fix and pushes every change to the registered listeners. All updates
 * arrive on the main looper.
 */
public class FusedLocationProvider implements DisplayableStation, ILocationProvider {

    /**
     * Time span after which a location fix counts as significantly newer or older.
     */
    private static final long TWO_MINUTES = 120000L;

    /**
     * The singleton instance.
     */
    private static FusedLocationProvider instance = null;

    /**
     * The Android location manager
     */
    private final LocationManager locationManager;

    /**
     * The FusedLocationProviderClient from GMS
     */
    private final FusedLocationProviderClient fusedClient;

    /**
     * The registered listeners
     */
    private final ArrayList<OnLocationChangedListener> listeners = new ArrayList<>();

    /**
     * The most recent location, may be null
     */
    private Location lastLocation = null;

    /**
     * If location updates are requested
     */
    private boolean updatesRequested = false;

    /**
     * If updates are active
     */
    private boolean updatesActive = false;

    /**
     * The listener which is used to propagate location changes to all listeners
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            DebugLog.debug("LocationProvider", "onLocationResult()");
            // Replace the fix and notify only when the new reading beats the current one and
            // differs from it, so repeated identical results don't wake the listeners.
            if (locationResult.getLastLocation() != null
                    && isBetterLocation(locationResult.getLastLocation(), lastLocation)
                    && (lastLocation == null
                        || !lastLocation.equals(locationResult.getLastLocation())
                    )
            ) {
                DebugLog.debug("LocationProvider", "onNewLocation()");
                lastLocation = locationResult.getLastLocation();
                notifyListeners();
            }
        }
    };

    /**
     * Constructor.
     *
     * @param context the context
     */
    private FusedLocationProvider(final Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Gets the singleton instance of the location provider.
     *
     * @param context the context
     * @return the location provider
     */
    public static FusedLocationProvider getInstance(final Context context) {
        // The context is used only on the first call; contexts passed later are ignored.
        if (instance == null) {
            instance = new FusedLocationProvider(context);
        }
        return instance;
    }

    /**
     * Gets the best last known location out of all providers.
     *
     * @return the best known last location, may be {@code null}
     */
    private Location findBestLastKnownLocation() {
        // Only enabled providers are considered.
        final List<String> matchingProviders = this.locationManager.getProviders(true);
        if (matchingProviders == null) {
            return null;
        }

        Location bestResult = null;
        try {
            for (String provider : matchingProviders) {
                Location location;
                if ((location = this.locationManager.getLastKnownLocation(provider)) != null
                        && isBetterLocation(location, bestResult)) {
                    bestResult = location;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return bestResult;
    }

    /**
     * Checks if the two given strings are equal, even if they are null.
     *
     * @param a the first string to check, may be {@code null}
     * @param b the second string to check, may be {@code null}
     * @return {@code true} if the strings are equal, {@code false} otherwise
     */
    private boolean stringsEqual(String a, String b) {
        if (a == null) {
            return b == null;
        } else {
            return a.equals(b);
        }
    }

    /**
     * Handles locations refreshed via the {@link FusedLocationProviderClient}.
     *
     * @param callback a callback which should be called as soon as the update has finished
     * @param exception the exception which occurred
     */
    private static void onRefreshFailed(final OnRefreshCallback callback, final Exception exception) {
        // A failed lookup is reported as null and the exception is not passed on.
        callback.onRefreshed(null);
    }

    /**
     * Handles a location which should be used to update the location.
     *
     * @param callback a callback which should be called as soon as the update has finished
     * @param location the location which was found
     */
    private void handleRefreshedLocation(final OnRefreshCallback callback, final Location location) {
        // The callback fires exactly once. It receives the new fix if that fix is better,
        // otherwise the current fix, which may be null.
        if (location != null) {
            if (isBetterLocation(location, this.lastLocation)) {
                this.lastLocation = location;
                notifyListeners();
                callback.onRefreshed(location);
                return;
            }
        }
        callback.onRefreshed(this.lastLocation);
    }

    /**
     * Handles the result of the location permission request.
     *
     * @param activity the activity which requested the permissions
     * @param result the result to handle
     */
    private void handlePermissionResult(
            final AppCompatActivity activity,
            final Map result) {

        // A missing map entry counts as not granted.
        Boolean fineLocationGranted = (Boolean) result.get(Manifest.permission.ACCESS_FINE_LOCATION);
        if (fineLocationGranted != null && fineLocationGranted) {
            startUpdates(activity);
        }

        Boolean approximateLocationGranted = (Boolean) result.get(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (approximateLocationGranted != null && approximateLocationGranted) {
            // startUpdates returns early once updates are already active.
            startUpdates(activity);
        }
    }

    /**
     * Logs the result of location update requests
     *
     * @param task the result task to check
     */
    private static void logRequestResult(final Task task) {
        if (task.isComplete() && task.isSuccessful()) {
            DebugLog.debug("LocationProvider", "location requests successfully started");
        } else if (!task.isSuccessful()) {
            DebugLog.error("LocationProvider", "could not start location requests");
        }
    }

    /**
     * Notifies all listeners of location changes.
     */
    private void notifyListeners() {
        // Iterate over a copy so a listener can add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        ArrayList<OnLocationChangedListener> cpList = new ArrayList<>(listeners);

        for (OnLocationChangedListener onLocationChangedListener : cpList) {
            onLocationChangedListener.onLocationChanged(hasLocation(), getLatitude(), getLongitude());
        }
    }

    /**
     * Adds a listener to the provider.
     *
     * @param locationChangedListener the listener to add
     */
    @Override
    public void addLocationListener(OnLocationChangedListener locationChangedListener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        this.listeners.add(locationChangedListener);
    }

    /**
     * Gets the latitude.
     *
     * @return the latitude, or {@link Double#MIN_VALUE} if no location is available
     */
    @Override
    public double getLatitude() {
        return getCurrentLocation() != null ? getCurrentLocation().getLatitude() : Double.MIN_VALUE;
    }

    /**
     * Gets the longitude.
     *
     * @return the longitude, or {@link Double#MIN_VALUE} if no location is available
     */
    @Override
    public double getLongitude() {
        return getCurrentLocation() != null ? getCurrentLocation().getLongitude() : Double.MIN_VALUE;
    }

    /**
     * Checks if a location is available.
     *
     * @return {@code true} if a location is available, {@code false} otherwise
     */
    @Override
    public boolean hasLocation() {
        return this.lastLocation != null;
    }

    /**
     * Requests a fresh location using the last location of the FusedLocationClient.
     *
     * @param callback a callback which should be called as soon as the update has finished
     */
    public void requestFreshLocation(final OnRefreshCallback callback) {
        try {
            fusedClient.getLastLocation()
                .addOnFailureListener((e) -> onRefreshFailed(callback, e))
                .addOnSuccessListener((location) -> handleRefreshedLocation(callback, location));
        } catch (SecurityException e) {
            // Thrown when location permission is missing; the callback still fires, with null.
            callback.onRefreshed(null);
        }
    }

    /**
     * Gets the latest location available.
     *
     * @return the latest valid location available
     */
    public Location getCurrentLocation() {
        return this.lastLocation;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix.
     *
     * @param location The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     * @return if the new location is better
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // Checks run in a fixed order: the time gap decides first, then accuracy, then the
        // provider.
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Example: a fix 3 minutes newer wins even if its accuracy is much worse, and a fix 3
        // minutes older always loses.
        final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        final boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        // Within two minutes, a newer fix from the same provider is still accepted if it is worse
        // by at most 200.
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        final boolean isFromSameProvider = stringsEqual(location.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    @Override
    public void refreshLocation() {
        // Attempt to get a fast location fix based on already known information
        Location bestResult = findBestLastKnownLocation();
        // The fast path replaces the fix only when it is better than the current one.
        updateLocation(bestResult);

        try {
            // Trigger an update of the location
            fusedClient.requestLocationUpdates(
                    LocationRequest.create()
                            .setNumUpdates(1)
                            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY),
                    new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            if (locationResult != null
                                    && locationResult.getLastLocation() != null
                                    && isBetterLocation(locationResult.getLastLocation(), lastLocation)) {
                                lastLocation = locationResult.getLastLocation();
                                notifyListeners();
                            }
                        }
                    },
                    Looper.getMainLooper());

            // Attempt to get the result from the fused provider
            fusedClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null && isBetterLocation(location, lastLocation)) {
                                lastLocation = location;
                                notifyListeners();
                            }
                        }
                    });
        } catch (Exception ignored) { }
    }

    /**
     * Removes a listener from the provider.
     *
     * @param locationChangedListener the listener to remove
     */
    @Override
    public void removeLocationListener(OnLocationChangedListener locationChangedListener) {
        this.listeners.remove(locationChangedListener);
    }

    /**
     * Updates the current location.
     *
     * @param location the location
     */
    public void updateLocation(Location location) {
        // A null location is ignored.
        if (location == null) {
            return;
        }
        if (isBetterLocation(location, this.lastLocation)) {
            this.lastLocation = location;
            notifyListeners();
        }
    }

    @Override
    public void startUpdates(final AppCompatActivity activity) {

        // Once updates are running, repeated calls do nothing.
        if (updatesActive) {
            return;
        }

        DebugLog.debug("LocationProvider", "startUpdates()");

        updatesRequested = true;
        // Listeners hear about the request before permission is checked.
        notifyListeners();

        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Already have permission, simply update
            refreshLocation();
            try {
                final LocationRequest request = LocationRequest.create()
                        .setInterval(1000) // request location in a close interval
                        .setSmallestDisplacement(50f)
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                // Removing the callback first keeps it from being registered twice.
                fusedClient.removeLocationUpdates(locationCallback);
                fusedClient.requestLocationUpdates(
                        request,
                        locationCallback,
                        Looper.getMainLooper())
                        .addOnCompleteListener((task) -> FusedLocationProvider.logRequestResult(task));
                updatesActive = true;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {

            // The permission result re-enters startUpdates through handlePermissionResult.
            activity.registerForActivityResult(
                    new RequestMultiplePermissions(),
                        (result) -> handlePermissionResult(activity, result)
                    )
                    .launch(new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    });
        }
    }

    @Override
    public void stopUpdates(AppCompatActivity activity) {

        DebugLog.debug("LocationProvider", "stopUpdates()");

        // Does nothing unless updates were started successfully.
        if (!updatesActive) {
            return;
        }

        fusedClient.removeLocationUpdates(locationCallback);

        updatesActive = false;
        updatesRequested = false;
    }
}
