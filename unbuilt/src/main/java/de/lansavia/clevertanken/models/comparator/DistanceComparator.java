/*
 * Orders stations by getDistanceInt ascending, nearest first.
 */
package de.lansavia.clevertanken.models.comparator;

import de.lansavia.clevertanken.models.Tankstelle;

import java.util.Comparator;

public class DistanceComparator implements Comparator<Tankstelle> {

    @Override
    public int compare(Tankstelle obj1, Tankstelle obj2) {
        // Uses comparisons rather than subtraction, so large distances cannot overflow the result.
        return (obj1.getDistanceInt() > obj2.getDistanceInt() ? 1 : (obj1.getDistanceInt() < obj2.getDistanceInt() ? -1 : 0 ));
    }
}
