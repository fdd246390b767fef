/*
 * Contract for items that can report whether they are open.
 */
package de.lansavia.clevertanken.base.model;

public interface HasOpeningTimes {

    boolean isOpen();
}
