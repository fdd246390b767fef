/*
 * Contract for items that may carry a distance, with a sentinel value for none.
 */
package de.lansavia.clevertanken.base.model;

public interface HasDistance {

    float NO_DISTANCE = java.lang.Float.MIN_VALUE;

    boolean hasDistance();

    float getDistance();
}
