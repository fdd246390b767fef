/*
 * Lets a model object report whether it is open right now.
 */
package de.lansavia.clevertanken.backend.tanken.model.marker;

public interface HasOpeningTimes
{
    boolean isOpen();
}
