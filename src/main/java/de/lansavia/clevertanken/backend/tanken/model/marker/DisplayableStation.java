package de.lansavia.clevertanken.backend.tanken.model.marker;

/**
 * Anything that can be placed on the map: a station, a charging station, a POI or the device.
 */
public interface DisplayableStation {

    double getLatitude();

    double getLongitude();

    boolean hasLocation();
}
