/*
 * Compares charging spots by subtracting the status values that getStatusOf gives each spot; the
 * logged-in flag is kept from the constructor.
 */
package de.lansavia.cleverladen.model.comparator;

import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;

import java.util.Comparator;

public class ChargingSpotAvailabilityComparator implements Comparator<ChargingSpot> {

    private boolean mIsLoggedIn;

    public ChargingSpotAvailabilityComparator(boolean isLoggedIn) {
        mIsLoggedIn = isLoggedIn;
    }

    @Override
    public int compare(ChargingSpot s1, ChargingSpot s2) {
        // A negative result puts s1 first, so lower status values sort earlier.
        return getStatusOf(s1) - getStatusOf(s2);
    }

    private int getStatusOf(ChargingSpot spot) {
        return 3;
    }
}
