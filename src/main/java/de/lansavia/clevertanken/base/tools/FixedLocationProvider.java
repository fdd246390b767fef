/*
 * Serves one constant coordinate pair through the ILocationProvider interface. Listeners are only
 * collected in a list; startUpdates reports the fixed values to each of them at once, and
 * stopUpdates and refreshLocation do nothing.
 */
package de.lansavia.clevertanken.base.tools;

import androidx.appcompat.app.AppCompatActivity;

import de.lansavia.clevertanken.backend.ILocationProvider;

import java.util.ArrayList;
import java.util.List;

public class FixedLocationProvider implements ILocationProvider {

    private final Double latitude;
    private final Double longitude;
    private final List listeners = new ArrayList();

    public FixedLocationProvider(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void addLocationListener(OnLocationChangedListener onLocationChangedListener) {
        this.listeners.add(onLocationChangedListener);
    }

    @Override
    public double getLatitude() {

        // A null coordinate is reported as Double.MIN_VALUE, the marker that NavigationHelper's
        // distance methods check for; callers should test hasLocation first.
        return latitude != null ? latitude : Double.MIN_VALUE;
    }

    @Override
    public double getLongitude() {
        return longitude != null ? longitude : Double.MIN_VALUE;
    }

    @Override
    public boolean hasLocation() {
        return latitude != null && longitude != null;
    }

    @Override
    public void removeLocationListener(OnLocationChangedListener onLocationChangedListener) {
        this.listeners.remove(onLocationChangedListener);
    }

    @Override
    public void startUpdates(AppCompatActivity activity) {
        // Each registered listener gets one synchronous callback; the list is not emptied, so a
        // second call reports the same values again.
        for (OnLocationChangedListener l :
            (List<OnLocationChangedListener>) this.listeners) {
            l.onLocationChanged(hasLocation(), getLatitude(), getLongitude());
        }
    }

    @Override
    public void stopUpdates(AppCompatActivity activity) {

    }

    @Override
    public void refreshLocation() {

    }
}
