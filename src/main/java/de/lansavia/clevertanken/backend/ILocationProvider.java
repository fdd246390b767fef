package de.lansavia.clevertanken.backend;

import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A source of the device position that screens and filters read and listen to.
 */
public interface ILocationProvider {

    void addLocationListener(OnLocationChangedListener listener);

    void removeLocationListener(OnLocationChangedListener listener);

    double getLatitude();

    double getLongitude();

    boolean hasLocation();

    void startUpdates(AppCompatActivity activity);

    void stopUpdates(AppCompatActivity activity);

    void refreshLocation();

    interface OnLocationChangedListener {
        void onLocationChanged(boolean hasLocation, double latitude, double longitude);
    }

    interface OnRefreshCallback {
        void onRefreshed(Location location);
    }
}
