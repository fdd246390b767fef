/*
 * Receives either a found location or one of three error kinds.
 */
package de.lansavia.clevertanken.tools.location;

import android.location.Location;

public interface LocationCallback {
    void onLocation(Location location);
    void onLocationError(LocationError error);

    enum LocationError {
        NO_LOCATION,
        CANNOT_START_LOCATION_UPDATES,
        TIMEOUT
    }
}
