/*
 * Mutable holder for one latitude/longitude pair with public fields.
 */
package de.lansavia.clevertanken.backend.model;

public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng() {
    };

}
