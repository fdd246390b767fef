/*
 * Contract for items that may carry coordinates, with a sentinel value for none.
 */
package de.lansavia.clevertanken.base.model;

public interface HasLocation {

    double NO_LOCATION = Double.MIN_VALUE;

    boolean hasLocation();

    double getLatitude();

    double getLongitude();
}
